package com.lanrato.riversdk.core.webveiew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Webview options on SDKWebview
 */
public class WebviewOptions implements Parcelable {
    /**
     * True by default for the no-arg constructor; a parceled copy takes the value that was sent
     * instead.
     */
    private boolean backToFinish = true;
    private boolean transparent;
    private boolean hideToolbar;
    private int exitAnimId;
    private boolean hideTabBar;
    private boolean historyEnabled;
    private boolean hideNavigationBar;

    public WebviewOptions() {
    }

    /**
     * Reads must follow writeToParcel field for field: six booleans as bytes, with exitAnimId as
     * an int in fourth place. Any new field needs the same slot in both methods, or later values
     * shift.
     */
    protected WebviewOptions(Parcel in) {
        // Any non-zero byte reads as true.
        backToFinish = in.readByte() != 0;
        transparent = in.readByte() != 0;
        hideToolbar = in.readByte() != 0;
        exitAnimId = in.readInt();
        hideTabBar = in.readByte() != 0;
        historyEnabled = in.readByte() != 0;
        hideNavigationBar = in.readByte() != 0;
    }

    /**
     * Android unparcels through a public static field named CREATOR; renaming it breaks
     * unparceling.
     */
    public static final Creator<WebviewOptions> CREATOR = new Creator<WebviewOptions>() {
        @Override
        public WebviewOptions createFromParcel(Parcel in) {
            return new WebviewOptions(in);
        }

        @Override
        public WebviewOptions[] newArray(int size) {
            return new WebviewOptions[size];
        }
    };

    public boolean isBackToFinish() {
        return backToFinish;
    }

    public void setBackToFinish(boolean backToFinish) {
        this.backToFinish = backToFinish;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    public int getExitAnimId() {
        return exitAnimId;
    }

    public void setExitAnimId(int exitAnimId) {
        this.exitAnimId = exitAnimId;
    }

    public void setHideTabBar(boolean hideTabBar) {
        this.hideTabBar = hideTabBar;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public boolean isHideNavigationBar() {
        return hideNavigationBar;
    }

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * e.g.: <blockquote><pre>
     * public int describeContents() { return Parcelable.CONTENTS_FILE_DESCRIPTOR; }
     * </pre></blockquote>
     * <p>
     * int, or 0 if there are no special kinds of objects contained in the marshaled representation
     */
    @Override
    public int describeContents() {
        // Only primitives are written, so there are no special contents.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags int to control certain behaviors of the object.
     *              May be <code>0</code> or a combination of
     *              {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that the Parcel constructor reads back.
        dest.writeByte((byte) (backToFinish ? 1 : 0));
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (hideToolbar ? 1 : 0));
        dest.writeInt(exitAnimId);
        dest.writeByte((byte) (hideTabBar ? 1 : 0));
        dest.writeByte((byte) (historyEnabled ? 1 : 0));
        dest.writeByte((byte) (hideNavigationBar ? 1 : 0));
    }

    @Override
    public String toString() {
        return "WebviewOptions{" +
            "backToFinish=" + backToFinish +
            ", transparent=" + transparent +
            ", hideToolbar=" + hideToolbar +
            ", exitAnimId=" + exitAnimId +
            '}';
    }
}
