package com.exampole.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the library's expandable list view (stubs/, see README): a plain ListView, which
 * is all that the app calls of it.
 */
public class ActionSlideExpandableListView extends ListView {
    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
