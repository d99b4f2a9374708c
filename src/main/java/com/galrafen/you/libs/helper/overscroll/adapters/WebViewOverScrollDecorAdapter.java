/*
 * Adapts a CustomWebView to the over-scroll decorator interface by returning the view itself and
 * forwarding both edge checks to the web view's own isInAbsoluteStart and isInAbsoluteEnd.
 */
package com.galrafen.you.libs.helper.overscroll.adapters;

import android.view.View;

import com.galrafen.you.libs.widget.CustomWebView;

public class WebViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter
{
    private CustomWebView mWebView;

    public WebViewOverScrollDecorAdapter(CustomWebView view)
    {
        mWebView = view;
    }

    @Override
    public View getView()
    {
        return mWebView;
    }

    @Override
    public boolean isInAbsoluteStart()
    {
        // The decorator uses these two answers to decide whether a drag at the content edge should
        // become an over-scroll rather than a normal scroll.
        return mWebView.isInAbsoluteStart();
    }

    @Override
    public boolean isInAbsoluteEnd()
    {
        return mWebView.isInAbsoluteEnd();
    }
}
