package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.widget.RelationDialog;

/**
 * OK on the relation picker keeps the chosen photo and name; cancel keeps the old ones.
 */
class RelationDismissListener implements RelationDialog.IDialogDismiss {
	final HandAddChildActivity activity;

	RelationDismissListener(HandAddChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public void okClick(int photoIndex, int nameId) {
		activity.relationData.setPhotoId(photoIndex);
		activity.relationData.setNameId(nameId);
		activity.photoView.setImageResource(activity.relationData.getPhotoByPhotoId());
		activity.relationView.setText(activity.relationData.getNameByNameId());
	}

	@Override
	public void cancelClick() {
	}
}
