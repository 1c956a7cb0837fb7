package com.quarerio.dslr4k.pro.thirdparty.cameraroll.adapter.item.viewHolder;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quarerio.dslr4k.pro.core.utils.bitmap.BitmapUtils;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.AlbumItem;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.ExifHelper;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.util.MediaUtils;

/**
 * One page of the camera roll: the photo of its item.
 */
public final class ItemViewHolder {
    private final AlbumItem albumItem;
    private final ImageView itemView;

    public ItemViewHolder(AlbumItem albumItem, ImageView itemView) {
        this.albumItem = albumItem;
        this.itemView = itemView;
    }

    public AlbumItem getAlbumItem() {
        return albumItem;
    }

    public ImageView getItemView() {
        return itemView;
    }

    /**
     * Shows the photo upright; the placeholder stays when it cannot be read.
     */
    public void bind() {
        itemView.setImageDrawable(MediaUtils.getPlaceholderDrawable(itemView.getContext()));
        try {
            Bitmap bitmap = BitmapUtils.INSTANCE.decodeFromFile(itemView.getContext(), albumItem.getPath());
            if (bitmap != null) {
                int rotation = ExifHelper.getRotation(itemView.getContext(), albumItem);
                itemView.setImageBitmap(BitmapUtils.INSTANCE.rotate(bitmap, rotation));
            }
        } catch (Exception e) {
            // unreadable photo: keep the placeholder
        }
    }
}
