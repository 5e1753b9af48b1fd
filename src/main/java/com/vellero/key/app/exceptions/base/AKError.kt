package com.vellero.key.app.exceptions.base

/**
 * @description: Application error base
 */

interface AKError {
  /**
   * Get error description
   * (language is switched synchronically)
   */
  var description: String

  /**
   * Get detailed description of the error
   * (localised in relation to the situation in which it occurred)
   * (language is switched synchronically)
   */
  val detailedDescription: String

  /**
   * Error internal description
   */
  val internalDetailedDescription: String

  /**
   * Error code
   */
  var errorCode: Int?

  /**
   * Source error
   */
  var internalError: Exception?
}
