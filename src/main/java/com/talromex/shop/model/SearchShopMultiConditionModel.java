/*
 * Holds one entry of a selectable list that Android can pass between components as a Parcelable.
 * An entry is either a regular item with id, title, url and placeHolder, or a section header that
 * carries only a title. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The checked flag is the only field that can change after construction.
 */
package com.talromex.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchShopMultiConditionModel implements Parcelable
{
	private String id;
	private String title;
	private String url;
	private int placeHolder;
	private boolean isChecked;
	/**
	 * True only for entries built by the title-only constructor, or restored from a parcel of such
	 * an entry.
	 */
	private boolean isSection = false;

    public static final Creator<SearchShopMultiConditionModel> CREATOR = new Creator<SearchShopMultiConditionModel>() {
        @Override
        public SearchShopMultiConditionModel createFromParcel(Parcel parcel) {
            return new SearchShopMultiConditionModel( parcel );
        }

        @Override
        public SearchShopMultiConditionModel[] newArray(int i) {
            return new SearchShopMultiConditionModel[i];
        }
    };

    /**
     * Reads the same six values in the same order writeToParcel writes them; reordering either
     * side would shift every later field.
     */
    public SearchShopMultiConditionModel(Parcel parcel){
        id = parcel.readString();
        title = parcel.readString();
        url = parcel.readString();
        placeHolder = parcel.readInt();
        // Any nonzero byte counts as true.
        isChecked = 0 != parcel.readByte();
        isSection = 0 != parcel.readByte();
    }

	public SearchShopMultiConditionModel( String id, String title, String url, int placeHolder )
	{
		this.id = id;
		this.title = title;
		this.url = url;
		this.placeHolder = placeHolder;
	}

	/**
	 * Builds a section header: id and url stay null, placeHolder stays 0 and isChecked stays
	 * false.
	 */
	public SearchShopMultiConditionModel( String title )
	{
		this.title = title;
		this.isSection = true;
	}

	public String getId()
	{
		return id;
	}

    public String getTitle()
    {
        return this.title;
    }

    public String getUrl()
    {
        return this.url;
    }

    public int getPlaceHolder()
    {
        return this.placeHolder;
    }

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked( final boolean isChecked )
	{
		this.isChecked = isChecked;
	}

	public boolean isSection()
	{
		return isSection;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int i )
    {
        parcel.writeString( id );
        parcel.writeString( title );
        parcel.writeString( url );
        parcel.writeInt( placeHolder );
        // Each boolean is written as a single byte, 1 or 0.
        parcel.writeByte( (byte) (isChecked ? 1 : 0) );
        parcel.writeByte( (byte) (isSection ? 1 : 0) );
    }
}
