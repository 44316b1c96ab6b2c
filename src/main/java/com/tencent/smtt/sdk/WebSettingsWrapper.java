/*
 * Wraps one of two settings backends, the platform WebSettings or an IX5WebSettings extension,
 * picked by which constructor runs. Each method checks useExtension together with the matching
 * non-null reference and acts on that backend alone. Only setLayoutAlgorithm and setPluginState
 * reach the extension; every other setter acts only on platform settings and does nothing when the
 * extension is in use. Enum arguments are mapped to the backend's enum by constant name, and a few
 * platform calls go through MethodInvoker by method name.
 */
package com.tencent.smtt.sdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

import com.tencent.smtt.a.MethodInvoker;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;

public final class WebSettingsWrapper {
    /**
     * These fields are public and writable; if the flag and the non-null reference disagree, every
     * method falls through and changes nothing.
     */
    public IX5WebSettings extension = null;
    public WebSettings webSettings = null;
    public boolean useExtension = false;

    WebSettingsWrapper(WebSettings webSettings) {
        this.extension = null;
        this.webSettings = webSettings;
        this.useExtension = false;
    }

    WebSettingsWrapper(IX5WebSettings extension) {
        this.extension = extension;
        this.webSettings = null;
        this.useExtension = true;
    }


    /**
     * valueOf maps by name, so SINGLE_COLUMN becomes the backend's SINGLE_COLUMN; a name the
     * target enum lacks throws IllegalArgumentException, and a null argument fails at name().
     */
    public final void setLayoutAlgorithm(WebSettingsWrapper.LayoutAlgorithm algorithm) {
        if (this.useExtension && this.extension != null) {
            this.extension.setLayoutAlgorithm(IX5WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
        } else if (!this.useExtension && this.webSettings != null) {
            this.webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
        }

    }

    @Deprecated
    @TargetApi(8)
    public final synchronized void setPluginState(WebSettingsWrapper.PluginSetting state) {
        if (this.useExtension && this.extension != null) {
            this.extension.setPluginState(IX5WebSettings.PluginState.valueOf(state.name()));
        } else if (!this.useExtension && this.webSettings != null && Build.VERSION.SDK_INT >= 8) {
            WebSettings.PluginState pluginState = WebSettings.PluginState.valueOf(state.name());
            // Invokes setPluginState by name with an explicit PluginState parameter type instead
            // of calling it directly.
            MethodInvoker.invoke(this.webSettings, "setPluginState", new Class[]{WebSettings.PluginState.class}, new Object[]{pluginState});
        }

    }

    public final void enableSupportZoom() {
        // When the extension backend is active the whole body is skipped, so zoom support is only
        // ever switched on for platform settings; the same guard recurs in the setters below.
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setSupportZoom(true);
            }

        }
    }

    @TargetApi(3)
    public final void enableBuiltInZoomControls() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setBuiltInZoomControls(true);
            }

        }
    }

    @TargetApi(3)
    public final void enableFileAccess() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setAllowFileAccess(true);
            }

        }
    }

    @TargetApi(7)
    public final void enableLoadWithOverviewMode() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setLoadWithOverviewMode(true);
            }

        }
    }

    public final void enableUseWideViewPort() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setUseWideViewPort(true);
            }

        }
    }

    @Deprecated
    public final void enableJavaScript() {
        // Any Throwable from enabling JavaScript is printed and swallowed; the early return only
        // leaves the try block.
        try {
            if (!this.useExtension || this.extension == null) {
                if (!this.useExtension && this.webSettings != null) {
                    this.webSettings.setJavaScriptEnabled(true);
                }

                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @TargetApi(7)
    public final void enableAppCache() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setAppCacheEnabled(true);
            }

        }
    }

    @TargetApi(5)
    public final void enableDatabase() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setDatabaseEnabled(true);
            }

        }
    }

    @TargetApi(7)
    public final void enableDomStorage() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setDomStorageEnabled(true);
            }

        }
    }

    @TargetApi(5)
    public final void enableGeolocation() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setGeolocationEnabled(true);
            }

        }
    }

    /**
     * Locks on the wrapper instance, unlike most of its siblings.
     */
    public final synchronized void enableJavaScriptCanOpenWindowsAutomatically() {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            }

        }
    }

    @TargetApi(7)
    public final void setAppCacheMaxSize(long maxSize) {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setAppCacheMaxSize(maxSize);
            }

        }
    }

    @TargetApi(7)
    public final void setAppCachePath(String path) {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setAppCachePath(path);
            }

        }
    }

    /**
     * The mode is forwarded unchecked and is expected to be one of the platform WebSettings
     * cache-mode constants.
     */
    public final void setCacheMode(int mode) {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setCacheMode(mode);
            }

        }
    }

    /**
     * Takes a flag, so unlike the enable methods it can also turn the setting off.
     */
    public final void setSupportMultipleWindows(boolean support) {
        if (!this.useExtension || this.extension == null) {
            if (!this.useExtension && this.webSettings != null) {
                this.webSettings.setSupportMultipleWindows(support);
            }

        }
    }

    @Deprecated
    public final void setDatabasePath(String path) {
        // Tests only the platform side; with the extension active the path is dropped.
        if (!this.useExtension && this.webSettings != null) {
            // Calls setDatabasePath by name through MethodInvoker with a String parameter type.
            MethodInvoker.invoke(this.webSettings, "setDatabasePath", new Class[]{String.class}, new Object[]{path});
        }
    }

    public final void setGeolocationDatabasePath(String path) {
        // Calls the platform setter directly; with the extension active the path is ignored.
        if (!this.useExtension && this.webSettings != null) {
            this.webSettings.setGeolocationDatabasePath(path);
        }
    }

    @Deprecated
    public final void setRenderPriority(WebSettingsWrapper.RenderPriority priority) {
        if (!this.useExtension && this.webSettings != null) {
            // Same name rule: NORMAL, HIGH and LOW must exist in WebSettings.RenderPriority.
            MethodInvoker.invoke(this.webSettings, "setRenderPriority", new Class[]{WebSettings.RenderPriority.class},
                    new Object[]{WebSettings.RenderPriority.valueOf(priority.name())});
        }
    }

    /**
     * Constant names here must keep matching the platform RenderPriority names, since
     * setRenderPriority maps them by name at run time.
     */
    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    /**
     * Mapped by name to both the platform and extension LayoutAlgorithm enums; renaming a constant
     * breaks that mapping only at run time.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }

    /**
     * Mapped by name to both backends' PluginState enums, so each name here must exist in both.
     */
    public enum PluginSetting {
        ON,
        ON_DEMAND,
        OFF
    }
}
