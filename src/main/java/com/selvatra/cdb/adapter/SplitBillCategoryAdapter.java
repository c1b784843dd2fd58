/*
 * Lists split-bill categories as a name with a circle image and toggles a category's selection
 * when its circle is tapped. Selection state lives in each CategorySplitBill as the string "1" or
 * "0"; the circle background is chosen from it on bind and flipped on tap. Selecting a category
 * writes its name to the GlobalVariable singleton, and deselecting writes null there.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.CategorySplitBill;

import java.util.List;

public class SplitBillCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategorySplitBill> mItems;
    public class MyviewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView category;


        public MyviewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            category = (ImageView) view.findViewById(R.id.ivCategory);
        }
    }
    private Context mContext;
    /**
     * Stores the list reference as given, so the select flags changed by taps are written into the
     * caller's own CategorySplitBill objects.
     */
    public SplitBillCategoryAdapter(List<CategorySplitBill> list,
                                    Context context) {
        this.mContext = context;
        this.mItems = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_list_category,
                        parent, false);

        return new MyviewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        final MyviewHolder itemholder = (MyviewHolder) holder;
        final CategorySplitBill categorySplitBill = mItems.get(position);
        final String categoryName = categorySplitBill.getName();

        itemholder.name.setText(categoryName);
        // Only "1" draws the selected circle, so any other value, including an unexpected one,
        // shows as unselected. A null select value throws here.
        if (categorySplitBill.getSelect().equals("1")) {
            itemholder.category.setBackgroundResource(R.drawable.selected_circle);
        } else {
            itemholder.category.setBackgroundResource(R.drawable.initial_cirlce);
        }


        itemholder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On tap, only "0" counts as unselected, and any other value takes the deselect
                // branch. Only this item's flag and circle change; other items keep their state
                // while the global category is overwritten.
                if(categorySplitBill.getSelect().equals("0")){
                    GlobalVariable.getInstance().setCategoryBill(categoryName);
                    itemholder.category.setBackgroundResource(R.drawable.selected_circle);
                    categorySplitBill.setSelect("1");
                }else{
                    GlobalVariable.getInstance().setCategoryBill(null);
                    itemholder.category.setBackgroundResource(R.drawable.initial_cirlce);
                    categorySplitBill.setSelect("0");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Resets the given image to the unselected circle without changing any item's select flag or
     * the global category.
     */
    public void changeCircle(ImageView circle) {
        circle.setBackgroundResource(R.drawable.initial_cirlce);
    }


}
