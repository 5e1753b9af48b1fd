package com.vellero.key.presenter.ui.authenticator_info

/**
 * These bundle keys differ from the "key" and "certificateType" names used by the navigation
 * arguments.
 */
const val ARG_PARAM1 = "param_key"
const val ARG_PARAM2 = "param_authenticator_type"
