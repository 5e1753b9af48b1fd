/*
 * Enum of key generation algorithms; RSA is its only constant.
 */
package com.vellero.key.domain.algorithms

enum class KeyGenAlgorithm {
    RSA
}
