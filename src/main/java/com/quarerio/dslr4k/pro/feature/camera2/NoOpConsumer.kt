/*
 * Consumer that ignores every Photo, used where a subscription needs a handler but no reaction.
 */
package com.quarerio.dslr4k.pro.feature.camera2

import com.quarerio.dslr4k.pro.camera.device.Photo
import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Photo> {
    override fun accept(photo: Photo) {
        // NO OP
    }
}
