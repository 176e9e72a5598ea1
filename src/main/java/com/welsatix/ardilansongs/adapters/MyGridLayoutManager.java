package com.welsatix.ardilansongs.adapters;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Grid over a list that the adapter shows after a header row at position 0. The header and the
 * footer (position size + 1) take the whole width when displayed; every other row takes one span.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private final List list;
    private boolean header, footer;

    public MyGridLayoutManager(Context context, final int spanCount, List list) {
        super(context, spanCount);
        this.list = list;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if ((header && position == 0) || (footer && position == MyGridLayoutManager.this.list.size() + 1))
                    return spanCount;
                return 1;
            }
        });
    }

    public void displayHeader(boolean display) {
        header = display;
    }

    public void displayFooter(boolean display) {
        footer = display;
    }
}
