/*
 * Shows the history of one authenticator as a list grouped by day. onCreate resolves the
 * authenticator from the fragment arguments through the activity-scoped AuthenticatorViewModel.
 * onViewCreated wires the adapter, initializes HistoryViewModel and observes its item list. Each
 * emitted list is bucketed by formatted day, and items with no app name get one filled in and
 * written back before the adapter contents are replaced on the main thread. onResume requests a
 * load and onStop clears the shared list, so items are fetched again each time the fragment
 * returns to the foreground.
 */
package com.vellero.key.presenter.ui.authenticator_info.info_container.air_key

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.vellero.key.databinding.FragmentAuthenticatorInfoHistoryBinding
import com.vellero.key.domain.adapter.history.DayHistoryContainerModel
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.authenticator_info.info_container.air_key.history_list.DayHistoryContainerAdapter
import com.vellero.key.presenter.view_model.AuthenticatorViewModel
import com.vellero.key.presenter.view_model.HistoryViewModel
import com.vellero.key.usecases.ServiceUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class AuthenticatorInfoHistoryFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(keyParam: String?, authenticatorTypeParam: String) =
            AuthenticatorInfoHistoryFragment().apply {
                // These keys must match the ones read in onCreate; keyParam may be null and is
                // passed on as-is.
                arguments = Bundle().apply {
                    putString("param_key", keyParam)
                    putString("param_authenticator_type", authenticatorTypeParam)
                }
            }
    }

    /**
     * Stays null when arguments or the type are missing; later code then passes a null id to init
     * and skips loading in onResume.
     */
    private var authenticator: IAuthenticator? = null

    private val authenticatorViewModel: AuthenticatorViewModel by activityViewModels()
    private val historyViewModel: HistoryViewModel by activityViewModels()

    private var _binding: FragmentAuthenticatorInfoHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val key = it.getString("param_key")
            val type: AuthenticatorType? = it
                .getString("param_authenticator_type")
                ?.let { type -> AuthenticatorType.valueOf(type) }
            authenticator = type?.let { authType -> authenticatorViewModel.getAuthenticator(authType, key) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAuthenticatorInfoHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = DayHistoryContainerAdapter(object : DayHistoryContainerAdapter.OnItemClickListener {
            override fun onItemClick(payload: HistoryItemModel?, position: Int) {
                // A null payload is passed straight to show.
                historyViewModel.show(requireContext(), parentFragmentManager, payload)
            }
        })

        binding.authenticatorInfoLayoutHistory.adapter = adapter
        binding.authenticatorInfoLayoutHistory.layoutManager = LinearLayoutManager(requireContext())

        // Runs before the observer is attached, with a null id when the authenticator was not
        // resolved.
        historyViewModel.init(requireContext(), viewLifecycleOwner, authenticator?.id)
        val obs: Observer<List<HistoryItemModel?>?> = Observer {
            // Groups history items by day ("dd MMMM")
            val categorized = mutableMapOf<String, MutableList<HistoryItemModel>>()

            // The map result is discarded and the lambda is used only to fill categorized.
            // mutableMapOf keeps insertion order, so items dated 3 May, 1 May, 3 May give "03 May"
            // with two items followed by "01 May" with one. The pattern has no year, so the same
            // day in different years falls into one group.
            lifecycleScope.launch {
                it?.map { item ->
                    if (item == null) return@map null
                    @SuppressLint("SimpleDateFormat")
                    val date = item.date?.let { date ->
                        SimpleDateFormat("dd MMMM", Locale.getDefault()).format(date)
                    }
                    // Items with a null date are left out of every group and are never shown.
                    date?.let {
                        if (item.appName == null) {
                            // If the lookup throws IllegalStateException, appName stays null, but
                            // the item is still saved and displayed.
                            try {
                                item.appName =
                                    ServiceUseCase.getAirKeyAuthUseCase(requireContext())
                                        .getCustomServerName(authenticator)
                            } catch (e: IllegalStateException) {
                                Logger.e(e)
                            }
                            // The write-back runs in its own coroutine, so grouping does not wait
                            // for it, and its failures are only logged.
                            lifecycleScope.launch {
                                try {
                                    ServiceUseCase.getHistoryUseCase(requireContext())
                                        .addOrUpdateHistoryItem(item, AuthenticatorType.AirKey)
                                } catch (e: Exception) {
                                    Logger.e(e)
                                }
                            }
                        }
                        if (!categorized.containsKey(it)) {
                            categorized[it] = mutableListOf(item)
                        } else {
                            categorized[it]?.add(item)
                        }
                    }
                }
                // MainScope is not tied to the fragment's lifecycle, so the view may already be
                // destroyed by the time this runs; the _binding check guards against that.
                MainScope().launch {
                    if (_binding != null) {
                        (binding.authenticatorInfoLayoutHistory.adapter as DayHistoryContainerAdapter).dayHistoryItems.clear()
                        (binding.authenticatorInfoLayoutHistory.adapter as DayHistoryContainerAdapter).dayHistoryItems.addAll(categorized.map { dayModel ->
                            DayHistoryContainerModel(
                                dayModel.key,
                                dayModel.value
                            )
                        })
                        (binding.authenticatorInfoLayoutHistory.adapter as DayHistoryContainerAdapter).notifyDataSetChanged()
                    } else {
                        Logger.e("[AK-590] binding == null!")
                    }
                }
            }
        }
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        historyViewModel.getHistoryItems().observe(viewLifecycleOwner, obs)
    }

    override fun onResume() {
        super.onResume()
        authenticator?.let {
            historyViewModel.loadHistoryItems(
                requireContext(),
                it.authenticatorType,
                it.serverUrl,
                it.userName
            )
        }
    }

    override fun onStop() {
        // Empties the activity-scoped list, and onResume loads it again.
        historyViewModel.clearHistoryItems()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the view can be released; the observer's main-thread block checks
        // _binding rather than binding for this reason.
        _binding = null
    }
}
