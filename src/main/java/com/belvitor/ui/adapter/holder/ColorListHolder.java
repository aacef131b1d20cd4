/*
 * Row holder that shows an entry's items as a horizontal strip of square swatches and turns a
 * swatch tap into a row-level click. bind copies the entry's items into the nested ColorAdapter
 * and stores the entry. The adapter's tap listener then calls notifyItemClick with that stored
 * entry, the tapped item and the source "button". Swatch images load through Glide, and each tap
 * also logs its position and item name to Analytics.
 */
package com.belvitor.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.model.LayoutItemEntry;
import com.belvitor.model.app.Item;

import java.util.ArrayList;
import java.util.List;

public class ColorListHolder extends BaseItemHolder {
  public RecyclerView recyclerView;
  private LayoutItemEntry entry;

  public static View inflateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return inflater.inflate(R.layout.color_list, parent, false);
  }

  public static ColorListHolder create(LayoutInflater inflater, ViewGroup parent,
                                       int viewType) {
    return new ColorListHolder(inflateView(inflater, parent, viewType));
  }

  private ColorAdapter adapter;

  public ColorListHolder(View itemView) {
    super(itemView);
    recyclerView = itemView.findViewById(R.id.recycler_view);
    adapter = new ColorAdapter();

    // Reads the entry field at tap time, so a tap reports the entry bound last; before the first
    // bind that field is null.
    adapter.setListener(new ListHolder.ItemClickListener() {
      @Override
      public void onItemClick(View v, Item item) {
        notifyItemClick(v,entry,item,"button");
      }
    });
  }

  @Override
  public void bind(LayoutItemEntry entry) {
    // setItems copies the references into the adapter's own list, so later changes to the entry's
    // list are not shown until the next bind.
    adapter.setItems(entry.getItems());
    this.entry = entry;
    // A new horizontal layout manager is attached on every bind and replaces the one from the
    // holder's earlier use.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  static class ColorAdapter extends RecyclerView.Adapter<ColorItemHolder> {

    private List<Item> items = null;

    public ColorAdapter() {
      items = new ArrayList<>();
    }

    private com.belvitor.ui.adapter.holder.ListHolder.ItemClickListener listener;

    public void setListener(com.belvitor.ui.adapter.holder.ListHolder.ItemClickListener listener) {
      this.listener = listener;
    }

    /**
     * Clears and refills the single list created in the constructor, so items is not null after
     * construction.
     */
    public void setItems(List<Item> items) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }


    @Override
    public ColorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
      ViewGroup.LayoutParams laps = v.getLayoutParams();
      // Each swatch is square, with a side of one 5.5th of the screen width: on a 1080-pixel-wide
      // screen, 1080 / 5.5 = 196.36, truncated to 196 pixels, so about five and a half swatches
      // fit.
      laps.width = (int) (parent.getResources().getDisplayMetrics().widthPixels/5.5f);
      laps.height = laps.width;
      v.setLayoutParams(laps);
      return new ColorItemHolder(v);
    }


    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(ColorItemHolder holder, int position) {
      if (items == null || position > items.size())
        return;
      final Item item = items.get(position);
      loadImage(items.get(position).image, holder.colorImage, position);

      // The click listener is replaced on each bind and captures the item and position of that
      // bind.
      holder.colorImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(v, item);
          }
          Analytics.getInstance()
              .log("category_click_x", position + "")
              .log("n", item.name + "");
        }
      });


    }

    @Override
    public int getItemCount() {
      if (items == null) return 0;
      return items.size();
    }


    public void loadImage(String url, AppCompatImageView imageView, final int position) {
      // Glide keeps the original fetched data in its disk cache, and it shows the theme item color
      // both while loading and when the load fails.
      Glide.with(AppContextHolder.getContext()).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
          .error(R.color.theme_color_item_inner)
          .placeholder(R.color.theme_color_item_inner)
          .into(imageView);
    }
  }

  static class ColorItemHolder extends RecyclerView.ViewHolder {
    public AppCompatImageView colorImage;

    public ColorItemHolder(View itemView) {
      super(itemView);
      colorImage = itemView.findViewById(R.id.color);
    }


  }
}
