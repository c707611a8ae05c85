/*
 * Callback for sending a map of string fields to a given path.
 */
package com.rallatra.partner.video.listener;

import java.util.Map;

public interface FragmentPostListener {
    public void postData(String path, Map<String, String> data);
}
