package com.draderel.samachara;

/**
 * The news portal in a WebView.
 */
public class Web_View extends Details {

    @Override
    String address() {
        // The samachara.portal system property, when set, replaces this default address.
        return System.getProperty("samachara.portal", "https://news-portal.example/");
    }
}
