/* Stand-in for materialhelptutorial's za.co.riggaroo.materialhelptutorial.TutorialItem: one page of the tutorial. */
package za.co.riggaroo.materialhelptutorial;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialItem implements Parcelable {
    private final String mTitleText;
    private final String mSubTitleText;
    private final int mTextColor;
    private final int mBackgroundColor;
    private final int mForegroundImageRes;
    private final int mBackgroundImageRes;

    public TutorialItem(String titleText, String subTitleText, int textColor, int backgroundColor,
                        int foregroundImageRes, int backgroundImageRes) {
        mTitleText = titleText;
        mSubTitleText = subTitleText;
        mTextColor = textColor;
        mBackgroundColor = backgroundColor;
        mForegroundImageRes = foregroundImageRes;
        mBackgroundImageRes = backgroundImageRes;
    }

    private TutorialItem(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getSubTitleText() {
        return mSubTitleText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getForegroundImageRes() {
        return mForegroundImageRes;
    }

    public int getBackgroundImageRes() {
        return mBackgroundImageRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitleText);
        dest.writeString(mSubTitleText);
        dest.writeInt(mTextColor);
        dest.writeInt(mBackgroundColor);
        dest.writeInt(mForegroundImageRes);
        dest.writeInt(mBackgroundImageRes);
    }

    public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
        @Override
        public TutorialItem createFromParcel(Parcel in) {
            return new TutorialItem(in);
        }

        @Override
        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };
}
