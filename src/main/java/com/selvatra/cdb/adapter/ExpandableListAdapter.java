/*
 * Supplies an ExpandableListView with one group per header string and, under each group, the
 * ToAccount list stored in the map under that same string. Child rows show an account's display
 * text and number, and group rows show the header in bold. Every header must have a non-null list
 * in the map, or getChildrenCount and getChild throw NullPointerException when that group is read.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.ToAccount;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<ToAccount>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<ToAccount>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: group position to header title, header title to child list, then child
        // position within that list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; hasStableIds returns false, so the widget does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Both getChild calls return the same ToAccount; the cast assumes every child is a
        // ToAccount.
        String childTextTitle = ((ToAccount) getChild(groupPosition,childPosition)).getAccountDisplay();
        String childTextDetail = ((ToAccount) getChild(groupPosition,childPosition)).getAccountNo();

        // A view is inflated only when none is offered for reuse; a recycled view keeps its layout
        // and only its text is replaced.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout parameters in list_item are not
            // applied by the parent.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChildTitle = (TextView) convertView
                .findViewById(R.id.lblListItemTitle);

        TextView txtListChildDetail = (TextView) convertView
                .findViewById(R.id.lblListItemDetail);

        txtListChildTitle.setText(childTextTitle);
        txtListChildDetail.setText(childTextDetail);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is empty shows no children but is still listed.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // Bold is set on every bind, so a recycled header view always shows in bold whatever it
        // showed before.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child click callbacks are delivered for all
        // rows.
        return true;
    }
}
