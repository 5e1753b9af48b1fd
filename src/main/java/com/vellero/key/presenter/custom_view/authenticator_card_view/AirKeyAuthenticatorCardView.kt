/*
 * Builds the card for an AirKey authenticator. createView inflates the layout, fills the title,
 * body and card fields the base class uses, and then registers LiveData observers bound to
 * viewLifecycleOwner. One observer shows or hides the error message and warning icon from the use
 * case's per-id state map. The other observers are registered only when the authenticator has an
 * OTP and the use case reports its OTP part as shown; they drive the countdown bar, the code text
 * and whether the code is visible. hideOtp, showOtp and startOtp act on the same totpGeneration
 * object, so its LiveData updates flow back into these observers.
 */
package com.vellero.key.presenter.custom_view.authenticator_card_view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.vellero.key.R
import com.vellero.key.databinding.LayoutAirKeyCardViewBinding
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.OtpGenerationUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.custom_view.SecretFieldView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase

class AirKeyAuthenticatorCardView : AuthenticatorCardView, ICardOtpSupported {

  constructor(
      context: Context?,
      attrs: AttributeSet?,
      defStyle: Int,
      authenticator: IAuthenticator,
      viewLifecycleOwner: LifecycleOwner
  ) : super(context, attrs, defStyle, authenticator, viewLifecycleOwner)

  constructor(
      context: Context?, attrs: AttributeSet?,
      authenticator: IAuthenticator,
      viewLifecycleOwner: LifecycleOwner
  )
      : super(context, attrs, authenticator, viewLifecycleOwner)

  constructor(context: Context?, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner)
      : super(context, authenticator, viewLifecycleOwner)

  private lateinit var binding: LayoutAirKeyCardViewBinding

  /**
   * otpSecret is set on every createView, but progressBar and clickMsg are set only when the OTP
   * part is shown, so hideView and showView leave them alone when null.
   */
  private var otpSecret: SecretFieldView? = null
  private var progressBar: ProgressBar? = null
  private var clickMsg: TextView? = null

  /**
   * Both properties cast authenticator to AirKeyAuthenticatorModel, so constructing this card with
   * any other IAuthenticator throws ClassCastException.
   */
  override val otp: OtpModel? = (authenticator as AirKeyAuthenticatorModel).otp
  override val otpUnlockMethod: UnlockUtils.UnlockMethod =
      (authenticator as AirKeyAuthenticatorModel).otpUnlockMethod

  /**
   * Initializers run in declaration order, so otp and otpUnlockMethod are already set when
   * createView runs.
   */
  init {
    createView()
  }

  override fun createView() {
    // Set before createObservers, which casts it to AirKeyAuthenticatorUseCase.
    authenticatorUseCase = ServiceUseCase.getAirKeyAuthUseCase(context)
    binding = LayoutAirKeyCardViewBinding.inflate(LayoutInflater.from(context))

    cardView = binding.root
    cardView.contentDescription = "AirKey"

    titleView = binding.layoutAirKeyLayoutTitle
    bodyView = binding.layoutAirKeyLayoutOtp

    otpSecret = binding.layoutAirKeyLayoutOtpBody

    fun createObservers() {

      // Read once when the view is built; a later change does not re-run setOtpData.
      val otpPartShown = (authenticatorUseCase as AirKeyAuthenticatorUseCase).isOtpPartShown(
          authenticator
      )

      fun setUserData() {
        val customServerName = authenticatorUseCase.getCustomServerName(authenticator)
        val userName = authenticatorUseCase.getUserName(authenticator)
        val serverIcon =
            authenticatorUseCase.getServerIcon(context, authenticator)
        val userIcon = (authenticatorUseCase as AirKeyAuthenticatorUseCase).getUserIcon(
            authenticator
        )
        val defaultUserPhoto = SharedResourceManager.defaultUserPhoto
        val defaultServerIcon = SharedResourceManager.defaultServerIcon

        // authenticators without a known state are treated as working
        (authenticatorUseCase as AirKeyAuthenticatorUseCase).stateOfAuths.observe(viewLifecycleOwner) { states ->
          val state = states?.get(authenticator.id) ?: AirKeyAuthenticatorState.WORKING
          // Only BROKEN shows the message and icon; every other state hides both.
          if (state == AirKeyAuthenticatorState.BROKEN) {
            binding.layoutAirKeyTextErrorMsg.visibility = View.VISIBLE
            binding.layoutAirKeyLayoutTitleIconWarning.visibility = View.VISIBLE
          } else {
            binding.layoutAirKeyTextErrorMsg.visibility = View.GONE
            binding.layoutAirKeyLayoutTitleIconWarning.visibility = View.GONE
          }
        }

        // Title and user name are filled only when both are non-null; a missing icon falls back to
        // the shared default, e.g. a null serverIcon shows defaultServerIcon.
        if (customServerName != null && userName != null) {
          binding.layoutAirKeyLayoutTitleTextTitle.visibility = View.VISIBLE
          binding.layoutAirKeyLayoutTitleTextTitle.text = customServerName
          binding.layoutAirKeyTextUserName.visibility = View.VISIBLE
          binding.layoutAirKeyTextUserName.text = userName
          binding.layoutAirKeyLayoutTitleIconServer.setImageBitmap(serverIcon ?: defaultServerIcon)
          binding.layoutAirKeyIconUser.setImageBitmap(userIcon ?: defaultUserPhoto)
        } else {
          Logger.wtf("!!! TODO: обработка ошибки")
        }
      }

      fun setOtpData() {
        // A local copy gives a stable value, so the `is` check below can smart-cast it to
        // IAKOtpSupporting.
        val authenticator = authenticator
        if (authenticator is IAKOtpSupporting) {
          if ((authenticator.otp != null) && otpPartShown) {
            clickMsg = binding.layoutAirKeyTextClickMsg
            progressBar = binding.layoutAirKeyProgressBar

            authenticator.otp?.let {
              otpSecret?.digits = it.digits
            }
            // time values feed progress, so the bar runs from period down; a null period gives max
            // 0.
            progressBar?.max = authenticator.otp?.period ?: 0

            Logger.i("AKAuthenticatorsUIHandler: id = ${authenticator.id}, totpGeneration is null = ${authenticator.otp?.totpGeneration == null}")

            // A new generator starts at time 0, empty code and hidden state, so the first hideout
            // value delivered hides the code.
            if (authenticator.otp?.totpGeneration == null) {
              authenticator.otp?.totpGeneration = OtpGenerationUtils(
                  MutableLiveData(0),
                  MutableLiveData(""),
                  MutableLiveData(false)
              )
            }
            authenticator.otp?.totpGeneration?.time?.observe(viewLifecycleOwner) {
              progressBar?.progress = it
              // At 5 or less the bar turns red, e.g. progress 5 is red and 6 uses the normal
              // colour.
              if (it <= 5) {
                progressBar?.progressTintList =
                    ColorStateList.valueOf(context.getColor(R.color.velleRoRed))
              } else {
                progressBar?.progressTintList =
                    ColorStateList.valueOf(context.getColor(R.color.colorProgressBar))
              }
            }
            authenticator.otp?.totpGeneration?.code?.observe(viewLifecycleOwner) {
              // Empty strings, such as the generator's initial "", are skipped so the field never
              // shows a blank code.
              if (it?.isNotEmpty() == true) {
                setCode(it)
              }
            }
            authenticator.otp?.totpGeneration?.hideoutShowingState?.observe(viewLifecycleOwner) {
              if (it) {
                showView()
              } else {
                hideView()
              }
            }
          } else {
            // Hidden when the OTP is missing or its part is not shown.
            bodyView.visibility = View.GONE
          }
        } else {
          // Authenticators without OTP support get no OTP body.
          bodyView.visibility = View.GONE
        }
      }

      setUserData()
      setOtpData()
    }

    createObservers()
  }


  override fun setOnTitleClickListener(listener: SafeClickListener?) {
    super.setOnTitleClickListener(listener)
    // The arrow appears only for a non-null listener; passing null later does not hide it again.
    if (listener != null) {
      binding.layoutAirKeyLayoutTitleIconArrowInfo.visibility = View.VISIBLE
    }
  }


  override fun hideOtp() {
    Logger.i("${authenticator.id} hide otp")
    (authenticator as? IAKOtpSupporting)?.let { authenticator ->
      authenticator.otp?.let {
        // Stops the hideout and hides the code right away; nothing happens when otp is null.
        it.totpGeneration?.stopHideout()
        hideView()
      }
    }
  }

  override fun showOtp() {
    Logger.i("${authenticator.id} show otp")
    (authenticator as? IAKOtpSupporting)?.let { authenticator ->
      authenticator.otp?.let {
        // Restarts the hideout with the current OTP model, then shows the code at once rather than
        // waiting for the LiveData update.
        it.totpGeneration?.restartHideout(authenticator.otp)
        showView()
      }
    }
  }

  override fun startOtp() {
    Logger.i("${authenticator.id} start otp")
    (authenticator as? IAKOtpSupporting)?.let { authenticator ->
      authenticator.otp?.let { otpModel ->
        otpModel.totpGeneration?.let {
          // Restarting only when not running keeps repeated calls from resetting a countdown in
          // progress.
          if (!it.isRunning) {
            it.restartWork(authenticator.otp)
          }
        }
      }
    }
  }

  /**
   * Masks the code and swaps the countdown bar for the click message.
   */
  private fun hideView() {
    otpSecret?.codeVisibility = false
    progressBar?.visibility = View.GONE
    clickMsg?.visibility = View.VISIBLE
  }

  /**
   * Reveals the code and swaps the click message for the countdown bar.
   */
  private fun showView() {
    otpSecret?.codeVisibility = true
    progressBar?.visibility = View.VISIBLE
    clickMsg?.visibility = View.GONE
  }

  /**
   * Called by the code observer with non-empty values only.
   */
  override fun setCode(num: String) {
    otpSecret?.codeText = num
  }
}
