/*
 * Maps a relation index to a display name from two string-array resources, and a photo index to a
 * drawable from fixed tables. Constructors load both arrays from the context. The setters
 * bounds-check an index and keep it, and the getters index the arrays with it directly.
 */
package com.teldalia.kt.loc.data;

import android.content.Context;

import com.teldalia.kt.loc.R;

public class RelationData {
    public String[] nameArraysStrings;

    /**
     * Default 8 is the last index of the nine-entry drawable tables. The default name getters
     * therefore need string arrays with at least nine entries, or they throw
     * ArrayIndexOutOfBoundsException.
     */
    private int nameId = 8;
    private int photoId = 8;

    public String avatar;

    public int background = 0;

    private String[] nameArraysStrings2;

    public RelationData(Context context) {
        nameArraysStrings = context.getResources().getStringArray(
                R.array.relations_array);
        nameArraysStrings2 = context.getResources().getStringArray(
                R.array.relations_array2);
    }

    /**
     * Arrays must be loaded before setNameId, which checks against nameArraysStrings.length.
     * photoIds is already initialised when the constructor body runs, so setPhotoId sees imageId.
     */
    public RelationData(Context context, int nameId, int photoId) {
        nameArraysStrings = context.getResources().getStringArray(
                R.array.relations_array);
        nameArraysStrings2 = context.getResources().getStringArray(
                R.array.relations_array2);
        setNameId(nameId);
        setPhotoId(photoId);
    }

    public String getNameByNameId() {
        return nameArraysStrings[nameId];
    }
    /**
     * Uses the same nameId as getNameByNameId, so an index set through setNameId is checked only
     * against the first array.
     */
    public String getNameByNameId2() {
        return nameArraysStrings2[nameId];
    }
    public int getNameId() {
        return nameId;
    }
    public static final int[] imageId = { R.drawable.img_family_1,
            R.drawable.img_family_2, R.drawable.img_family_3,
            R.drawable.img_family_4, R.drawable.img_family_5,
            R.drawable.img_family_6, R.drawable.img_family_7,
            R.drawable.img_family_8, R.drawable.img_family_9};


    public static final int[] newImageId = { R.drawable.new_img_family_1,
            R.drawable.new_img_family_2, R.drawable.new_img_family_3,
            R.drawable.new_img_family_4, R.drawable.new_img_family_5,
            R.drawable.new_img_family_6, R.drawable.new_img_family_7,
            R.drawable.new_img_family_8, R.drawable.new_img_family_9};

    public static final int[] newFNImageId = { R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn7,
            R.drawable.icon_new_fn8, R.drawable.icon_new_fn9};

    /**
     * Twelve entries, but setPhotoId caps photoId by photoIds, which has nine entries by default.
     * Indices 9 to 11 are reachable only if photoIds is replaced with a longer array.
     */
    public static final int[] cttsImageId = { R.drawable.icon_new_fn1,
            R.drawable.icon_new_fn2, R.drawable.icon_new_fn3,
            R.drawable.icon_new_fn4, R.drawable.icon_new_fn5,
            R.drawable.icon_new_fn6, R.drawable.icon_new_fn7,
            R.drawable.icon_new_fn8, R.drawable.icon_new_fn9,
            R.drawable.icon_new_fn10, R.drawable.icon_new_fn11,
            R.drawable.icon_new_fn0};
    /**
     * Public and reassignable, and setPhotoId bounds against it. For example, photoId 3 yields
     * img_family_4 here and icon_new_fn4 from the third and fourth getters.
     */
    public int[] photoIds = imageId;
    public int getPhotoByPhotoId() {
        return photoIds[photoId];
    }
    public int getPhotoByPhotoId2() {
        return newImageId[photoId];
    }
    public int getPhotoByPhotoId3() {
		return newFNImageId[photoId];
	}
    public int getPhotoByPhotoId4() {
		return cttsImageId[photoId];
	}
    public int getPhotoId() {
        return photoId;
    }
    public String[] getRelationArray() {
        return nameArraysStrings;
    }
    public String[] getRelationArray2() {
        return nameArraysStrings2;
    }

    /**
     * With a five-name array, 4 is accepted, while 5 or -1 throws NullPointerException and leaves
     * nameId unchanged.
     */
    public void setNameId(int nameId) {
        if (nameId >= 0 && nameId < nameArraysStrings.length) {
            this.nameId = nameId;
        } else {
            throw new NullPointerException("set nameId error");
        }
    }
    /**
     * Writes the same nameId field, but bounds it by the second array's length.
     */
    public void setNameId2(int nameId) {
        if (nameId >= 0 && nameId < nameArraysStrings2.length) {
            this.nameId = nameId;
        } else {
            throw new NullPointerException("set nameId error");
        }
    }
    
    public void setPhotoId(int photoId) {
        if (photoId >= 0 && photoId < photoIds.length) {
            this.photoId = photoId;
        } else {
            throw new NullPointerException("set photoId error");
        }
    }
}
