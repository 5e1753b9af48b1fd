/*
 * Shows a TOTP authenticator as a card with a title, a user name, a countdown progress bar and a
 * masked code field. Each constructor copies the otp data and unlock method from the model and
 * then calls createView. createView inflates and binds the layout, makes sure the otp has a
 * generator, and observes that generator's time and code LiveData. The observers update the
 * progress bar and switch between the code and a click message. hideOtp, showOtp and startOtp pass
 * the call on to the same generator and toggle the same views.
 */
package com.vellero.key.presenter.custom_view.authenticator_card_view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.vellero.key.R
import com.vellero.key.databinding.LayoutTotpCardViewBinding
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.framework.utils.OtpGenerationUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.presenter.custom_view.SecretFieldView
import com.vellero.key.presenter.custom_view.button.SafeClickListener
import com.vellero.key.usecases.ServiceUseCase
import android.widget.ProgressBar
import android.widget.TextView

class TotpAuthenticatorCardView : AuthenticatorCardView, ICardOtpSupported {

    private lateinit var binding: LayoutTotpCardViewBinding
    override val otp: OtpModel?
    override var otpUnlockMethod : UnlockUtils.UnlockMethod?

    private lateinit var progressBar : ProgressBar
    private lateinit var clickMsg : TextView
    private lateinit var otpSecret: SecretFieldView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner) : super(
        context,
        attrs,
        defStyle,
        authenticator,
        viewLifecycleOwner)
    {
        // The cast throws ClassCastException if the authenticator is not a
        // TotpAuthentificatorModel. otp and otpUnlockMethod are assigned before createView runs.
        otp =  (this.authenticator as TotpAuthentificatorModel).otp
        otpUnlockMethod = (this.authenticator as TotpAuthentificatorModel).otpUnlockMethod
        createView()
    }
    constructor(context: Context,
                attrs: AttributeSet?,
                authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner
    ) : super(context, attrs, authenticator, viewLifecycleOwner) {
        otp =  (this.authenticator as TotpAuthentificatorModel).otp
        otpUnlockMethod = (this.authenticator as TotpAuthentificatorModel).otpUnlockMethod
        createView()
    }
    constructor(context: Context, authenticator: IAuthenticator, viewLifecycleOwner: LifecycleOwner)
            : super(context, authenticator, viewLifecycleOwner) {
        otp =  (this.authenticator as TotpAuthentificatorModel).otp
        otpUnlockMethod = (this.authenticator as TotpAuthentificatorModel).otpUnlockMethod
        createView()
    }


    override fun createView()  {
        // Assigned first because getCustomServerName and getUserName below read through this use
        // case.
        authenticatorUseCase = ServiceUseCase.getTotpAuthenticatorUseCase()

        binding = LayoutTotpCardViewBinding.inflate(LayoutInflater.from(context))
        cardView = binding.root
        cardView.contentDescription = "TOTP"

        titleView = binding.layoutOtpLayoutTitle
        bodyView = binding.layoutOtpLayoutBody
        progressBar = binding.layoutOtpProgressBar
        clickMsg = binding.layoutOtpTextClickMsg
        otpSecret = binding.layoutOtpCodeView

        // Without otp data the code field keeps its own default digit count.
        if((authenticator as IAKOtpSupporting).otp!=null) {
            otpSecret.digits = (authenticator as IAKOtpSupporting).otp!!.digits
        }

        val serverName = authenticatorUseCase.getCustomServerName(authenticator)
        val userName = authenticatorUseCase.getUserName(authenticator)
        // Title, user name and progress max are set only when both names are non-null, so
        // otherwise the progress bar keeps its default max. A null otp or period gives a max of 0.
        if(serverName!=null && userName !=null){
            binding.layoutOtpLayoutTitleTextTitle.visibility = VISIBLE
            binding.layoutOtpLayoutTitleTextTitle.text = serverName
            binding.layoutOtpUserName.visibility = VISIBLE
            binding.layoutOtpUserName.text = userName
            progressBar.max = (authenticator as IAKOtpSupporting).otp?.period?:0

        }

        // Creates a generator with time 0 and an empty code and stores it on the otp, so later
        // calls reuse it and the observers below have LiveData to attach to. With a null otp
        // nothing is stored and no observer is attached.
        if( (authenticator as IAKOtpSupporting).otp?.totpGeneration==null){
            val otpGeneration =OtpGenerationUtils(MutableLiveData(0), MutableLiveData(""))
            (authenticator as IAKOtpSupporting).otp?.totpGeneration = otpGeneration
        }

        (authenticator as IAKOtpSupporting).otp?.totpGeneration?.time?.observe(viewLifecycleOwner){
            progressBar.progress = it
            // At 5 or below the tint turns red. For example, 5 is red and 6 uses the normal
            // progress colour.
            if (it<=5){
                progressBar.progressTintList = ColorStateList.valueOf(
                    context.getColor(R.color.velleRoRed))
            } else {
                progressBar.progressTintList = ColorStateList.valueOf(
                    context.getColor(R.color.colorProgressBar))
            }
        }

        (authenticator as IAKOtpSupporting).otp?.totpGeneration?.code?.observe(viewLifecycleOwner){
            // The starting empty code hides the code and shows the click message. Any non-empty
            // code shows the code and writes it to the field.
            if(!it.isNullOrEmpty()) {
                showView()
                setCode(it)
            } else {
                hideView()
            }
        }
    }

    override fun setOnTitleClickListener(listener: SafeClickListener?) {
        super.setOnTitleClickListener(listener)
        // The arrow shows only for a non-null listener. Passing null later does not hide it again.
        listener?.let{
            binding.layoutOtpLayoutTitleIconArrowInfo.visibility = VISIBLE

        }

    }

    /**
     * Does nothing when the authenticator does not support otp or has no otp data.
     */
    override fun hideOtp() {
        (authenticator as? IAKOtpSupporting)?.let { iakOtpSupported ->
            iakOtpSupported.otp?.let { otpData ->

                otpData.totpGeneration?.stopHideout()
                hideView()
            }

        }
    }
    private fun hideView(){
        otpSecret.codeVisibility = false

        progressBar.visibility = GONE
        clickMsg.visibility = VISIBLE
    }

    override fun showOtp() {
        (authenticator as? IAKOtpSupporting)?.let { iakOtpSupported ->
            iakOtpSupported.otp?.let { _ ->
                iakOtpSupported.otp?.totpGeneration?.restartHideout(iakOtpSupported.otp!!)
                showView()
            }
        }
    }

    override fun startOtp() {
        (authenticator as? IAKOtpSupporting)?.let { iakOtpSupported ->
            if(iakOtpSupported.otp!=null  && iakOtpSupported.otp?.totpGeneration!=null && iakOtpSupported.otp?.totpGeneration?.isRunning == false){
                iakOtpSupported.otp!!.totpGeneration?.restartWork(iakOtpSupported.otp!!)
            }
        }
    }

    private fun showView(){
        otpSecret.codeVisibility = true

        progressBar.visibility = VISIBLE
        clickMsg.visibility = GONE
    }

    /**
     * Only writes the text. Whether the code is visible is set by showView and hideView.
     */
    override fun setCode(num: String) {
        otpSecret.codeText = num
    }

}
