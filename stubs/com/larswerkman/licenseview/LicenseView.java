package com.larswerkman.licenseview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stands in for the LicenseView library (com.larswerkman.licenseview, not served): a scrolling
 * list of the open source libraries read from an XML resource, one row per
 * {@code <license name="" author="" type=""/>} element, showing the name, the author and the
 * licence.
 */
public class LicenseView extends ScrollView {

    private final LinearLayout list;

    public LicenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public void setLicenses(int xmlRes) throws XmlPullParserException, IOException {
        list.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"license".equals(parser.getName())) {
                    continue;
                }
                TextView row = new TextView(getContext());
                row.setPadding(pad, pad / 2, pad, pad / 2);
                row.setText(parser.getAttributeValue(null, "name") + "\n"
                        + parser.getAttributeValue(null, "author") + "\n"
                        + parser.getAttributeValue(null, "type"));
                list.addView(row);
            }
        } finally {
            parser.close();
        }
    }
}
