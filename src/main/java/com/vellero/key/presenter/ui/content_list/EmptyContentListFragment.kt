/*
 * Shows a list of content items supplied by an activity-scoped view model, with pull-to-refresh
 * and a refresh action in the options menu. onCreateView reads the navigation arguments and passes
 * them, with the nav controller and the view's lifecycle owner, to initContent. onViewCreated then
 * builds the adapter, wires the refresh gesture, observes content and errorMsg, and starts the
 * first load. Each load turns the spinner on; the content observer turns it off and wraps every
 * raw item into a row. onResume restyles the activity's shared app bar and sizes the container,
 * and onStop resets the shared content to an empty list.
 */
package com.vellero.key.presenter.ui.content_list

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vellero.key.R
import com.vellero.key.databinding.FragmentEmptyContentListBinding
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.safeShow
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.content_list.list.EmptyContentAdapter
import com.vellero.key.presenter.ui.content_list.list.EmptyContentItem
import com.vellero.key.presenter.ui.content_list.list.EmptyContentViewHolder

class EmptyContentListFragment : Fragment() {

    private lateinit var binding: FragmentEmptyContentListBinding
    private lateinit var adapter: EmptyContentAdapter


    /**
     * Scoped to the activity, so content and errorMsg outlive this fragment's view and are shared
     * with anything else using the same activity.
     */
    private val contentViewModel: EmptyContentListUIViewModel by activityViewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super so the fragment is registered for the options menu callbacks below.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_list, menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The menu refresh goes through loadContentList, so the spinner is shown the same way
            // as for a swipe.
            R.id.menu_list_update -> {
                loadContentList()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEmptyContentListBinding.inflate(inflater)
        // requireArguments throws if the fragment was opened without arguments, so all three
        // values must come from the navigation call.
        val key = EmptyContentListFragmentArgs.fromBundle(requireArguments()).key
        val argumentType = EmptyContentListFragmentArgs.fromBundle(requireArguments()).argumentType
        val contentType = EmptyContentListFragmentArgs.fromBundle(requireArguments()).contentType

        // Runs in onCreateView, before the observers in onViewCreated are attached, so the view
        // model is set up before any result can arrive.
        contentViewModel.initContent(
                findNavController(),
                viewLifecycleOwner,
                argumentType,
                key,
                contentType,
        )

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner starts on for the first load; only the content observer below turns it off,
        // in both of its branches.
        binding.authenticatorEmptyContentSwipeRefresh.isRefreshing = true

        // set adapter
        adapter = EmptyContentAdapter(object : EmptyContentAdapter.OnItemActionListener {
            override fun onItemClick(contentItem: EmptyContentItem?, position: Int) {
                // Taps on a row with no item, or an item without a payload, are ignored.
                contentItem?.item?.let { contentViewModel.onClickItemHandler(requireActivity(), it) }
            }


            override fun customizeItemView(content: Any, holder: EmptyContentViewHolder) {
                // How each row looks is left to the view model, which gets the raw object and the
                // holder.
                contentViewModel.customizeContentItem(requireContext(), content, holder)
            }
        })

        // prepare recycler view
        binding.authenticatorEmptyContentList.layoutManager = LinearLayoutManager(activity)
        binding.authenticatorEmptyContentList.adapter = adapter

        binding.authenticatorEmptyContentSwipeRefresh.setOnRefreshListener {
            binding.authenticatorEmptyContentSwipeRefresh.isRefreshing = true
            loadContentList()
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again with a new view.
        contentViewModel.content.observe(viewLifecycleOwner) {
            // A null or empty result shows the empty text and clears the adapter's items.
            if (it.isNullOrEmpty()) {
                binding.authenticatorEmptyContentSwipeRefresh.isRefreshing = false
                binding.authenticatorEmptyContentTextEmpty.visibility = View.VISIBLE
                updateContentList(emptyList())
            } else {
                binding.authenticatorEmptyContentSwipeRefresh.isRefreshing = false
                binding.authenticatorEmptyContentTextEmpty.visibility = View.GONE

                updateContentList(it)
            }
        }
        contentViewModel.errorMsg.observe(viewLifecycleOwner) {
            // Null or empty messages are ignored; any other message is logged and shown as a long
            // toast through safeShow.
            if (!it.isNullOrEmpty()) {
                Logger.e("Load failed: $it")
                Toast.makeText(requireContext(), "Load failed: $it", Toast.LENGTH_LONG).safeShow(requireActivity())
            }
        }
        loadContentList()
    }


    override fun onResume() {
        super.onResume()
        // A null title from the view model is shown as an empty title.
        prepareAppBar(contentViewModel.getTitle(requireContext()) ?: "")
        prepareFragment()
    }


    override fun onStop() {
        // postValue delivers the empty list later on the main thread; an observer that is stopped
        // receives it when it becomes active again.
        contentViewModel.content.postValue(ArrayList())
        super.onStop()
    }


    private fun prepareAppBar(title: String) {
        val iconColor = ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon)
        val root = requireActivity()
        // Each !! throws if the hosting activity's layout lacks that id, so this fragment needs an
        // activity with this app bar layout.
        root.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.isTitleEnabled = true
        root.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.title = title
        root.findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(false)
        root.findViewById<AppBarLayout>(R.id.app_bar)!!.setLiftable(false)
        root.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isNestedScrollingEnabled = false
        root.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isSmoothScrollingEnabled = false
        root.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isFillViewport = false

        // use this line for SDK 29+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            root.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.colorFilter = BlendModeColorFilter(iconColor, BlendMode.SRC_ATOP)
        else
            root.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)

        val upArrow = SharedResourceManager.backIcon
        // The back icon is tinted with the same color as the navigation icon before it is set as
        // the up indicator.
        DrawableCompat.setTint(upArrow, iconColor)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(upArrow)
    }


    private fun prepareFragment() {
        changeFragmentHeight()
    }


    private fun changeFragmentHeight() {
        val metrics = DisplayMetrics()
        // On API 30 and up the real metrics of the activity's display are used; if display is
        // null, metrics stays at zero and the container height becomes 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            requireActivity().display?.getRealMetrics(metrics)
        else
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)

        // Example: a display reporting 2400 pixels of height sets the container to 2400 pixels.
        binding.authenticatorEmptyContentContainer.layoutParams.height = metrics.heightPixels
    }


    /**
     * Replaces all rows. For three raw objects, three EmptyContentItem entries are built, each
     * holding its title, its description and the original object, which onItemClick later hands
     * back to the view model.
     */
    private fun updateContentList(newContent: List<Any>) {
        adapter.content.clear()
        adapter.content.addAll(newContent.map {
            EmptyContentItem(
                    contentViewModel.getItemTitle(requireContext(), it),
                    contentViewModel.getItemDescription(requireContext(), it), it
            )
        })
        adapter.notifyDataSetChanged()
    }


    private fun loadContentList() {
        // Shows the spinner before asking the view model to load, so a swipe, the menu and the
        // first load all look the same.
        binding.authenticatorEmptyContentSwipeRefresh.isRefreshing = true
        contentViewModel.loadContentList(requireContext())
    }

}
