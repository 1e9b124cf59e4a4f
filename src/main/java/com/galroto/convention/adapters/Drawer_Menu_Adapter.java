/*
 * Backs a ListView drawer menu by pairing a list of labels with a list of icon resource ids by
 * index. Row count comes from the label list alone. getView reuses recycled rows and resets the
 * label, icon and typeface on every call.
 */
package com.galroto.convention.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroto.convention.R;
import com.galroto.convention.activities.MainActivity;

import java.util.ArrayList;

public class Drawer_Menu_Adapter extends BaseAdapter {
    Context c;
    ArrayList<String> MenuItems;
    ArrayList<Integer> MenuIcon;
    Typeface thin;
    String Position;

    /**
     * The icon list must be at least as long as the name list, because getCount uses only the
     * names and getView reads the icon at the same index.
     */
    public Drawer_Menu_Adapter(MainActivity c, ArrayList<String> menunames, ArrayList<Integer> menuicon) {
        this.c = c;
        this.MenuItems = menunames;
        this.MenuIcon = menuicon;
    }

    @Override
    public int getCount() {
        return MenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return MenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the stable id, so ids shift whenever the name list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated only when no recycled view is offered. Reused views keep old
        // content until the setters below overwrite it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawable_menu_row, parent, false);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.llMenus);

        TextView t = (TextView) convertView.findViewById(R.id.menu_item);
        String s = MenuItems.get(position);
        ImageView menu_icon = (ImageView) convertView.findViewById(R.id.active_menu);
        // The icon is set from a resource id, so element n of the icon list must be a drawable id
        // for the label at n.
        menu_icon.setImageResource(MenuIcon.get(position));
        t.setText(s);
        t.setTypeface(thin);
        return convertView;
    }
}
