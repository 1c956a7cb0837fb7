/*
 * Turns the album's items into pages of an image pager. Each page is a fit-centred ImageView built
 * in instantiateItem, wrapped in an ItemViewHolder that loads its photo, and returned as the
 * pager's key object. destroyItem takes the view out of the container and the holder out of the
 * list, so that list holds only pages the pager keeps alive. getItemPosition compares each holder
 * with the album's current list. Clicks and long clicks go to the listener when one is set.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.adapter.item;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarerio.dslr4k.pro.thirdparty.cameraroll.adapter.item.viewHolder.ItemViewHolder;
import com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over the album's own list, so an item removed from the album leaves the pager on the next
 * notifyDataSetChanged.
 */
public final class ItemAdapter extends PagerAdapter {
    private final Album album;
    /**
     * Filled by instantiateItem and emptied by destroyItem, so findViewHolder can find only pages
     * that currently exist.
     */
    private final List<ItemViewHolder> holders = new ArrayList<>();
    private ItemAdapterListener listener;

    public ItemAdapter(Album album) {
        this.album = album;
    }

    public void setListener(ItemAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Linear search by path over the live pages; null when that item's page has not been built or
     * was already destroyed.
     */
    public ItemViewHolder findViewHolder(String path) {
        for (ItemViewHolder holder : holders) {
            if (holder.getAlbumItem().getPath().equals(path)) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return album.getAlbumItems().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ItemViewHolder holder = new ItemViewHolder(album.getAlbumItems().get(position), page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(holder);
                }
            }
        });
        page.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click is not consumed.
                return listener != null && listener.onItemLongClicked(holder);
            }
        });
        holder.bind();
        container.addView(page);
        holders.add(holder);
        // The holder, not the view, is the pager's key; isViewFromObject and getItemPosition map
        // it back to the view and the item.
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemViewHolder holder = (ItemViewHolder) object;
        container.removeView(holder.getItemView());
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ItemViewHolder) object).getItemView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // indexOf uses AlbumItem equality. Example: after item 0 is removed, the holder whose item
        // was at index 2 reports 1, while a removed item gives -1, mapped to POSITION_NONE.
        int position = album.getAlbumItems().indexOf(((ItemViewHolder) object).getAlbumItem());
        return position >= 0 ? position : POSITION_NONE;
    }

    public interface ItemAdapterListener {
        boolean onItemClicked(ItemViewHolder holder);

        boolean onItemLongClicked(ItemViewHolder holder);
    }
}
