// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_cameraview (the
// plugin is not available): only the properties the code reads, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_cameraview

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ProgressBar
import com.quarerio.dslr4k.pro.R

val Fragment.histogramContainer: View
    get() = view!!.findViewById(R.id.histogramContainer)

val Fragment.selectedExternalLens: View
    get() = view!!.findViewById(R.id.selectedExternalLens)

val Fragment.corePermissionsOverlay: View
    get() = view!!.findViewById(R.id.corePermissionsOverlay)

val Fragment.galleryButtonPreviewSpinner: ProgressBar
    get() = view!!.findViewById(R.id.galleryButtonPreviewSpinner)
