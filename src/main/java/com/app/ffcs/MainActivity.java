/*
 * Hosts the React Native screen. It names the JS root component, registers the core package plus
 * CommPackage for the native bridge, and on creation asks PluginManager to check for a plugin
 * update using two manifest metadata values.
 */
package com.app.ffcs;

import android.os.Bundle;

import com.app.ffcs.manager.PluginManager;
import com.app.ffcs.pkg.communication.CommPackage;
import com.app.ffcs.utils.AppUtils;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        // Must match the component name the JS bundle registers, or React Native cannot start the
        // screen.
        return "ffcs";
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new MainReactPackage(), new CommPackage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either argument is null when its metadata entry is absent or is not a string.
        PluginManager.getInstance().updatePlugin(this, AppUtils.getChannel(this, "PLUGIN_URL"),
                AppUtils.getChannel(this, "ORG_UID"));
    }
}
