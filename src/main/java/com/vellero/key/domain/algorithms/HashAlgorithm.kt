/*
 * Names the two hash algorithms, SHA1 and MD5, as enum constants.
 */
package com.vellero.key.domain.algorithms

enum class HashAlgorithm {
    SHA1,
    MD5
}
