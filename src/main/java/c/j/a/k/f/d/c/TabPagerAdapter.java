/*
 * Supplies the pager's pages and tab titles from lists the caller passes in, keeping the
 * references as given; a null fragment list counts as zero pages. Each title is prefixed with
 * three spaces, and the first space is replaced by an icon span: position 0 uses its selected icon
 * and every other position uses its unselected icon.
 */
package c.j.a.k.f.d.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public List<CharSequence> titles;
    public List<Fragment> fragments;
    public Context context;

    public int[] selectedIcons;
    public int[] unselectedIcons;

    public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles,
                           int[] selected, int[] unselected) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.selectedIcons = selected;
        this.unselectedIcons = unselected;
    }

    @Override
    public Fragment getItem(int position) {
        return (fragments == null) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return (fragments == null) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions beyond a non-null title list get an empty title.
        if ((titles != null) && (position >= titles.size())) {
            return "";
        }

        // An empty title list defers to PagerAdapter, whose default title is null.
        if ((titles == null) || (titles.size() == 0)) {
            return super.getPageTitle(position);
        } else {
            // Example: "Pulse" becomes "   Pulse", and the span covers index 0 only, so the icon
            // is followed by two spaces of padding.
            String title = "   " + titles.get(position);

            SpannableString sb = new SpannableString(title);

            if (selectedIcons != null) {
                Drawable d;
                // the first tab starts out selected
                if (position == 0) {
                    // Both icon arrays need an entry for every position that gets a title.
                    d = androidx.core.content.ContextCompat.getDrawable(this.context, selectedIcons[position]);
                } else {
                    d = androidx.core.content.ContextCompat.getDrawable(this.context, this.unselectedIcons[position]);
                }

                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sb;
        }
    }
}
