package com.quarerio.dslr4k.pro.feature.cameraroll

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.quarerio.dslr4k.pro.R
import com.quarerio.dslr4k.pro.camera.usecase.DeleteMediaUseCase
import com.quarerio.dslr4k.pro.base.DefaultComponent
import com.quarerio.dslr4k.pro.mvp.ActivityHelper
import com.quarerio.dslr4k.pro.core.mvp.showLocation
import com.quarerio.dslr4k.pro.core.utils.common.AppUtils
import com.quarerio.dslr4k.pro.base.util.logging.Logger
import com.quarerio.dslr4k.pro.util.keyvalue.DateFormats
import com.quarerio.dslr4k.pro.feature.TrackingFeature
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.adapter.item.ItemAdapter
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.adapter.item.viewHolder.ItemViewHolder
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.Album
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.AlbumItem
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.provider.AlbumLoader
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.widget.PhotoViewPager
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Date

/**
 * Camera Roll View Presenter. Takes care of setting up view and its interactions and logic.
 */
class CameraRollPresenter(private val deleteMediaUseCase: DeleteMediaUseCase)
    : TrackingFeature<CameraRollPhotoViewerFragment>(), Consumer<DefaultComponent> {


    companion object {
        private const val IGNORE_TRACK_KEY = "IGNORE_TRACK_KEY"
        private const val ALBUM_ITEM_KEY = "ALBUM_ITEM_KEY"
    }

    private var ignoreTrack: Boolean = false
    private var album: Album? = null
    private lateinit var adapter: ItemAdapter
    private var albumItem: AlbumItem? = null
    private var headerPanelMinHeight: Int? = 0
    private var scrollState: Int = 0

    /**
     * Panel Slide Listener. Handles up and down panning in order to animate Preview picture and information render.
     */
    private val panelSlideListener = object : SlidingUpPanelLayout.SimplePanelSlideListener() {

        // The container's tag holds its resting y, which setupViews stores after the listeners are
        // attached. At full slide the container rises by 0.75 of its height: a height of 1000 px
        // and an offset of 1 gives the resting y minus 750. The info preview fades out at the same
        // time, with alpha 1 at offset 0 and alpha 0 at offset 1.
        override fun onPanelSlide(panel: View?, slideOffset: Float) {
            super.onPanelSlide(panel, slideOffset)
            (view.findCachedViewById(R.id.photoPagerContainer) as RelativeLayout).y = ((view.findCachedViewById(R.id.photoPagerContainer) as RelativeLayout).tag as Float ) - (0.75f * slideOffset * (view.findCachedViewById(R.id.photoPagerContainer) as RelativeLayout).height)
            (view.findCachedViewById(R.id.infoPreview) as LinearLayout).alpha = 1 - slideOffset
        }

        override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
            super.onPanelStateChanged(panel, previousState, newState)
            // A button tap sets ignoreTrack before expanding and tracks itself. The next EXPANDED
            // state only clears the flag, so the tap is not counted a second time as a swipe.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                when {
                    ignoreTrack -> ignoreTrack = false
                    else -> trackMetadataViewed("Via Button Swipe")
                }
        }
    }

    /**
     * Page Change Listener. Handles view pager page change events.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        /**
         * This method will be invoked when a new page becomes selected.
         * Animation is not necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        override fun onPageSelected(position: Int) {
            Logger.d("Camera Roll On Page Selected", "position $position")
            album?.let {
                // position indexes album.albumItems directly. This relies on the adapter having
                // been built from the same album in setAlbum.
                this@CameraRollPresenter.setAlbumItem(it.albumItems.getOrNull(position))
                // The holder is looked up by path and may be null if the pager has not created
                // that page yet. In that case binding is skipped.
                val currentItemHolder = ((view.findCachedViewById(R.id.view_pager) as PhotoViewPager).adapter as ItemAdapter).findViewHolder(albumItem?.path)
                currentItemHolder?.let { this@CameraRollPresenter.bindViewHolder(it) }
                updateMediaPreviewInfo()
                updateMediaInfo()
            }
        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position Position index of the first page currently being displayed.
         * Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.

         * @param state The new scroll state.
         * *
         * @see ViewPager.SCROLL_STATE_IDLE
         *
         * @see ViewPager.SCROLL_STATE_DRAGGING
         *
         * @see ViewPager.SCROLL_STATE_SETTLING
         */
        override fun onPageScrollStateChanged(state: Int) {
            Logger.d("Camera Roll State Changed", "state $state")
            // This compares against the previous state, because scrollState is only updated after
            // the check. A drag that ends straight in idle, with no settling phase in between,
            // closes the screen. Moving the assignment above the check would break this.
            if (isSettled(state)) {
                this@CameraRollPresenter.closeActivity()
            }
            this@CameraRollPresenter.scrollState = state
        }

        /**
         * Checks whether the pager became idle right after being dragged.
         * @param state
         * @return true if settled, false otherwise
         */
        fun isSettled(state: Int): Boolean {
            return state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING
        }
    }

    /**
     * Cameral Roll Listener listens for adapter events in order to perform specific behaviour.
     */
    private val adapterListener = object : ItemAdapter.ItemAdapterListener {
        override fun onItemLongClicked(holder: ItemViewHolder?): Boolean {
            return false
        }

        /**
         * Collapses the panel when it is expanded.
         *
         * @param holder Adapter View Holder.
         * @return true if panel expanded and could be toggled, false otherwise.
         */
        override fun onItemClicked(holder: ItemViewHolder?): Boolean {
            // Returning true consumes the click, so a tap on the photo only collapses an expanded
            // panel.
            if (this@CameraRollPresenter.isPanelExpanded) {
                this@CameraRollPresenter.togglePanel()
                return true
            }
            return false
        }
    }

    /**
     * Tracks media deleted event.
     */
    private fun trackMediaDeleted() {
        track { it.trackEvent("Gallery", "Media Deleted", "Amount Deleted", 1L) }
    }

    /**
     * Toggles the panel when clicking over the panel open/close button, blocking events meanwhile.
     *
     * @param infoButton Info Button. The View clicked. Is used to block and Unblock events.
     */
    private fun onInfoClicked(infoButton: View) {
        // Both header buttons and the info button stay disabled for 300 ms. This stops repeated
        // taps from toggling the panel again while it is still moving.
        setButtonsEnabled(false)
        infoButton.isEnabled = false
        this@CameraRollPresenter.togglePanel()
        infoButton.postDelayed({
            setButtonsEnabled(true)
            infoButton.isEnabled = true
        }, 300)
    }

    /**
     * Sets given Album object as the current one and attaches the Page Change Listener.
     *
     * @param album
     */
    private fun setAlbum(album: Album) {
        // The adapter is installed before album is assigned. attachPager runs last because it
        // needs both the album and the pager adapter.
        setSpinnerVisible(false)
        this.adapter = ItemAdapter(album)
        this.adapter.setListener(this.adapterListener)
        val pagerView = view.findCachedViewById(R.id.view_pager) as PhotoViewPager
        pagerView.adapter = this.adapter
        this.album = album
        attachPager()
    }

    /**
     * Sets buttons enabled/disabled. Cuts off any event.
     *
     * @param enabled true/false
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        (view.findCachedViewById(R.id.mainTitleButton) as TextView).isEnabled = enabled
        (view.findCachedViewById(R.id.upNavigationButton) as ImageView).isEnabled = enabled
    }

    /**
     * Returns lens used to take the image as a String.
     *
     * @param currentAlbumItem
     * @return
     */
    private fun lensUsed(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.lensUsed(view.context)
    }

    /**
     * Tracks that the media metadata panel was viewed.
     *
     * @param source How the panel was opened.
     */
    private fun trackMetadataViewed(source: String) {
        track { it.trackEvent("Gallery", "Media Metadata Viewed", source) }
    }

    /**
     * Sets Spinner visible/not
     *
     * @param visible true/false
     */
    private fun setSpinnerVisible(visible: Boolean) {
        val spinner = view.findCachedViewById(R.id.spinner) as ProgressBar
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Extracts flash info from imge.
     *
     * @param currentAlbumItem
     * @return Flash info as String.
     */
    private fun obtainFlash(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.flash(view.context)
    }

    /**
     * Extracts camera information as String.
     *
     * @param currentAlbumItem
     * @return Camera information as String
     */
    private fun obtainCamera(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.camera(view.context)
    }

    /**
     * Extracts the F number.
     *
     * @param currentAlbumItem
     * @return
     */
    private fun obtainFNumber(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.fNumber(view.context)
    }

    /**
     * Obtains image sizes as a single string. These sizes are W and H separated by 'x'.
     *
     * @param currentAlbumItem
     * @return Image sizes as String
     */
    private fun obtainDimension(currentAlbumItem: AlbumItem): String {
        val sizeArray = currentAlbumItem.dimensions(view.context)
        // Index 0 is the width and index 1 the height, so [4000, 3000] becomes "4000 X 3000".
        return sizeArray[0].toString() + " X " + sizeArray[1].toString()
    }

    /**
     * Obtains image location.
     *
     * @param currentAlbumItem
     * @return Location as String.
     */
    private fun obtainLocation(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.location(view.context)
    }

    /**
     * Gets image format icon related to its format. Could be JPEG or RAW variations.
     *
     * @param currentAlbumItem
     * @return RAW or JPEG icon drawable
     */
    private fun formatIconRes(currentAlbumItem: AlbumItem): Int {
        return if (currentAlbumItem.isRaw()) R.drawable.ico_format_raw_grey else R.drawable.ico_format_jpg_grey
    }

    /**
     * Returns the format label, RAW or JPEG.
     *
     * @param currentAlbumItem
     * @return
     */
    private fun formatLabel(currentAlbumItem: AlbumItem): String {
        return if (currentAlbumItem.isRaw()) "RAW" else "JPEG"
    }

    /**
     * Obtains shutter speed from picture, with " sec" shortened to "s".
     *
     * @param currentAlbumItem
     * @return Shutter Speed
     */
    private fun obtainShutterSpeed(currentAlbumItem: AlbumItem): String {
        // A value of "1/250 sec" becomes "1/250s".
        return currentAlbumItem.shuttleSpeed(view.context).replace(" sec", "s")
    }

    /**
     * Obtains sensor ISO used when taking picture.
     *
     * @param currentAlbumItem
     * @return Sensor ISO used to produce the picture.
     */
    private fun obtainISO(currentAlbumItem: AlbumItem): String {
        return currentAlbumItem.iso(view.context)
    }

    /**
     * Toggles sliding Panel. in or out.
     */
    private fun togglePanel() {
        if (isPanelExpanded) {
            (view.findCachedViewById(R.id.sliding_layout) as SlidingUpPanelLayout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            (view.findCachedViewById(R.id.sliding_layout) as SlidingUpPanelLayout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
            // The next EXPANDED change in panelSlideListener consumes this flag. The flag is also
            // saved in onSaveState, so a pending skip survives recreation.
            ignoreTrack = true
            trackMetadataViewed("Via Button Tap")
        }
    }

    /**
     * Checks if panel is expanded.
     *
     * @return true/false.
     */
    private val isPanelExpanded: Boolean
        get() {
            val layout = view.findCachedViewById(R.id.sliding_layout) as SlidingUpPanelLayout
            return layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED
        }

    /**
     * Fill default INFO item in panel.
     */
    private fun fillDefaultInfo() {
        // Rows are keyed by their label text. setItemValue and setItemClickListener find them with
        // the same strings, so a label change must be made in both places. Lens and location start
        // as "N/A" until an item is shown.
        view.addInfoItem(view.getString(R.string.media_info_date_time_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_dimension_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_format_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_iso_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_shutter_speed_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_f_stop_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_flash_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_camera_lbl), "")
        view.addInfoItem(view.getString(R.string.media_info_moment_lens_lbl), "N/A")
        view.addInfoItem(view.getString(R.string.media_info_location_lbl), "N/A", false)
    }

    /**
     * Fills UI elements with selected photo information. Format, ISO, shutter speed, info panel etc.
     */
    private fun updateMediaPreviewInfo() {
        // This builds a preview line such as "<date time>  •  1/250s  •  ISO 100  •  ". Note that
        // it ends with a separator.
        albumItem?. let { albumItem ->
            val stringBuilder = StringBuilder(DateFormats.format(Date(albumItem.date), DateFormats.dateTimePattern()))
                    .append("  \u2022  ")
                    .append(obtainShutterSpeed(albumItem))
                    .append("  \u2022  ")
                    .apply { append("ISO " + obtainISO(albumItem)) }
                    .append("  \u2022  ")
            val mediaPreviewDescriptionView = view.findCachedViewById(R.id.mediaPreviewDataTxt) as TextView
            mediaPreviewDescriptionView.text = stringBuilder.toString()

            (view.findCachedViewById(R.id.formatIcon) as ImageView).setImageResource(formatIconRes(albumItem))
        }
    }

    /**
     * Render Info panel values. As well as performing UI updates based on specific feature flags. Location feature, for example.
     */
    private fun updateMediaInfo() {
        albumItem?. let { albumItem ->
            view.setItemValue(view.getString(R.string.media_info_date_time_lbl), DateFormats.format(Date(albumItem.date), DateFormats.datePattern()))
            view.setItemValue(view.getString(R.string.media_info_dimension_lbl), obtainDimension(albumItem))
            view.setItemValue(view.getString(R.string.media_info_format_lbl), formatLabel(albumItem))
            view.setItemValue(view.getString(R.string.media_info_iso_lbl), obtainISO(albumItem))
            view.setItemValue(view.getString(R.string.media_info_shutter_speed_lbl), obtainShutterSpeed(albumItem))
            view.setItemValue(view.getString(R.string.media_info_f_stop_lbl), obtainFNumber(albumItem))
            view.setItemValue(view.getString(R.string.media_info_flash_lbl), obtainFlash(albumItem))
            view.setItemValue(view.getString(R.string.media_info_camera_lbl), obtainCamera(albumItem))
            view.setItemValue(view.getString(R.string.media_info_moment_lens_lbl), lensUsed(albumItem))
            view.setItemValue(view.getString(R.string.media_info_location_lbl), obtainLocation(albumItem))

            // The location row becomes clickable only when the feature flag is on. The listener is
            // set again for each newly shown item, so it always opens the current path.
            if (AppUtils.FeatureFlags.isLocationEnabled()) {
                view.setItemClickListener(view.getString(R.string.media_info_location_lbl), object : View.OnClickListener {
                    override fun onClick(v: View) {
                        this@CameraRollPresenter.showLocation(albumItem.path)
                    }
                })
            }
        }
    }

    /**
     * Share selected media.
     */
    private fun shareMedia() {
        trackMediaShared() // track share event
        // When no item is selected the URI is null, and the share intent is sent without a stream.
        val bmpUri = albumItem?.getUri(view.context)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
        shareIntent.type = "image/jpeg"
        ActivityHelper.withActivity(view.activity as Activity) {
            it.startActivity(Intent.createChooser(shareIntent, view.resources.getText(R.string.send_to)))
        }
    }

    /**
     * Open media in Android Gallery.
     */
    private fun openInGallery() {
        track { t -> t.trackPageView(view.getString(R.string.all_photos_screen_ga_id)) }

        val viewIntent = Intent()
        viewIntent.action = Intent.ACTION_VIEW
        viewIntent.type = "image/*"
        // The gallery is launched in its own task.
        viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityHelper.withActivity(view.activity as Activity) {
            (it as ActivityHelper).launchIntent(viewIntent, false)
        }
    }

    /**
     * Loads the album images.
     */
    private fun loadAlbums() {
        setSpinnerVisible(true)
        // The loader callback touches views only through runOnUiThread, inside withActivity.
        AlbumLoader.loadAlbum(view.activity as Activity, AlbumLoader.getMediaDir().toString()) { album ->
            ActivityHelper.withActivity(view.activity as Activity) {
                it.runOnUiThread {
                    try {
                        Logger.d(this@CameraRollPresenter.javaClass.simpleName, "Album "
                                + album?.name
                                + " with size "
                                + album?.albumItems?.size
                                + " and first "
                                + album.albumItems.firstOrNull()?.path)
                        when {
                            // A hidden album leaves the screen instead of being shown.
                            album.isHidden -> onBackPressed()
                            else -> setAlbum(album)
                        }
                    } catch (e: Exception) {
                        Logger.e(this@CameraRollPresenter.javaClass.simpleName, "Failed to load album", e)
                    }
                }
            }
        }
    }

    /**
     * Attach Page change listener.
     */
    private fun attachPager() {
        album?.let { album ->
            val indexOfCurrentAlbum = album.albumItems.indexOf(albumItem)
            (view.findCachedViewById(R.id.view_pager) as PhotoViewPager).setCurrentItem(if (indexOfCurrentAlbum < 0) 0 else indexOfCurrentAlbum, false)
            (view.findCachedViewById(R.id.view_pager) as PhotoViewPager).clearOnPageChangeListeners()
            (view.findCachedViewById(R.id.view_pager) as PhotoViewPager).addOnPageChangeListener(pageChangeListener)
            // The listener is attached only after the jump to the item, so the current page is
            // selected by hand. This fills albumItem, binds its holder and populates both info
            // views.
            pageChangeListener.onPageSelected((view.findCachedViewById(R.id.view_pager) as PhotoViewPager).currentItem)
        }
    }

    /**
     * Deletes selected media.
     */
    private fun deleteSelectedMedia() {
        // Without storage permission the delete request is dropped silently.
        if (!AlbumLoader.checkPermission(view.activity as Activity)) {
            return
        }
        if (albumItem == null) {
            return
        }
        trackMediaDeleted()
        // The deletion is finished in accept, which handles the result delivered through the
        // subscription made in bindDisposables.
        deleteMediaUseCase.execute(albumItem?.path)

    }

    /**
     * Shows delete confirmation dialog.
     */
    private fun showDeleteConfirmation() {
        AlertDialog.Builder(view.context)
                .setTitle("Delete Photo")
                .setMessage("Are you sure you want to delete this photo?")
                .setPositiveButton("Delete", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        this@CameraRollPresenter.deleteSelectedMedia()
                        Logger.d(this@CameraRollPresenter.javaClass.simpleName, "Deleting selected image")
                    }

                })
                .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        Logger.d(this@CameraRollPresenter.javaClass.simpleName, "Cancel deleting photo...")
                    }

                })
                .create()
                .show()
    }

    /**
     * Tracks media shared event.
     */
    private fun trackMediaShared() {
        track {
            it.trackEvent("Gallery", "Media Shared", "Amount Shared", 1L)
        }
    }

    override fun setupViews() {
        headerPanelMinHeight = view.resources.getDimension(R.dimen.header_panel_min_height).toInt()

        fillDefaultInfo()
        loadAlbums()

        (view.findCachedViewById(R.id.upNavigationButton) as ImageView).setImageResource(R.drawable.ico_gallery_camera)
        (view.findCachedViewById(R.id.upNavigationButton) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Buttons stay disabled while leaving the screen. onResume turns them back on if
                // the user returns.
                this@CameraRollPresenter.setButtonsEnabled(false)
                this@CameraRollPresenter.closeActivity()
            }
        })
        (view.findCachedViewById(R.id.mainTitleButton) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The buttons are disabled so that repeated taps cannot open the gallery twice.
                // onResume re-enables them after returning.
                this@CameraRollPresenter.setButtonsEnabled(false)
                this@CameraRollPresenter.openInGallery()
            }
        })
        (view.findCachedViewById(R.id.deleteButton) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@CameraRollPresenter.showDeleteConfirmation()
            }
        })
        (view.findCachedViewById(R.id.shareButton) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@CameraRollPresenter.shareMedia()
            }
        })
        (view.findCachedViewById(R.id.infoButton) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@CameraRollPresenter.onInfoClicked(v)
            }
        })

        (view.findCachedViewById(R.id.sliding_layout) as SlidingUpPanelLayout).addPanelSlideListener(this.panelSlideListener)
        (view.findCachedViewById(R.id.photoPagerContainer) as RelativeLayout).tag = (view.findCachedViewById(R.id.photoPagerContainer) as RelativeLayout).y
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // The current item and the pending tracking skip are saved so that both survive
        // recreation.
        outState.putParcelable(ALBUM_ITEM_KEY, albumItem)
        outState.putBoolean(IGNORE_TRACK_KEY, ignoreTrack)
    }

    /**
     * Called once media was deleted. Removes the current item from the album and moves to a neighbouring one,
     * or reloads the album when it became empty.
     */
    override fun accept(component: DefaultComponent) {
        // The deleted path is rescanned before the album is touched, and the list is only edited
        // on the UI thread once the scan completes.
        AlbumLoader.scanPaths(view.activity as Activity, arrayOf<String?>(albumItem?.path), null, Runnable {
            ActivityHelper.withActivity(view.activity as Activity) {
                it.runOnUiThread {

                    album?.let { album ->

                        val nextAlbumItemIndex = album.albumItems.indexOf(currentAlbumItem()) - 1
                        album.albumItems.remove(currentAlbumItem())
                        // The adapter must be notified right after the removal, before the pager
                        // is moved to another index.
                        adapter.notifyDataSetChanged()
                        when {

                            nextAlbumItemIndex >= 0 -> {
                                this.setAlbumItem(album.albumItems[nextAlbumItemIndex])
                                (view.findCachedViewById(R.id.view_pager) as PhotoViewPager).setCurrentItem(nextAlbumItemIndex, false)
                            }

                            album.albumItems.size > 0 -> {
                                this.setAlbumItem(album.albumItems[0])
                                (view.findCachedViewById(R.id.view_pager) as PhotoViewPager).setCurrentItem(0, false)
                                // The pager stays on page 0, so it selects no page by itself.
                                pageChangeListener.onPageSelected(0)
                            }

                            else -> this.loadAlbums()
                        }
                    }
                }
            }
        })
    }

    /**
     * Binds the given view holder.
     *
     * @param holder
     */
    fun bindViewHolder(holder: ItemViewHolder) {
        holder.bind()
    }

    fun currentAlbumItem(): AlbumItem? {
        return albumItem
    }

    fun setAlbumItem(item: AlbumItem?) {
        albumItem = item
    }

    /**
     * Deletion results from deleteMediaUseCase arrive in accept.
     */
    override fun bindDisposables(disposableList: MutableList<Disposable>) {
        disposableList.add(deleteMediaUseCase.subscribe(this))
    }

    override fun onCreate(savedInstanceState: Bundle) {
        super.onCreate(savedInstanceState)
        // The restored item lets attachPager reopen the page that was showing. When nothing was
        // saved it is null, and the pager starts at 0.
        albumItem = savedInstanceState.getParcelable(ALBUM_ITEM_KEY)
        ignoreTrack = savedInstanceState.getBoolean(IGNORE_TRACK_KEY)
    }

    override fun onResume() {
        super.onResume()
        // This re-enables the buttons that the navigation clicks disabled before leaving the
        // screen.
        this.setButtonsEnabled(true)
    }

    override fun getExitAnimation(): Int {
        return R.anim.slide_out_left
    }
}
