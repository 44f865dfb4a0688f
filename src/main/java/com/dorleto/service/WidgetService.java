/*
 * Serves widget list views by building a WidgetViewsFactory for each request, passing the intent
 * and its is_transparent flag, which is false when absent.
 */
package com.dorleto.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.dorleto.widget.WidgetViewsFactory;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Boolean isTransparent = intent.getBooleanExtra("is_transparent", false);
        return new WidgetViewsFactory(getApplicationContext(), intent, isTransparent);
    }
}
