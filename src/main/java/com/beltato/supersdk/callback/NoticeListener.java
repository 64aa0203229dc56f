package com.beltato.supersdk.callback;

/** Told when the photo preview deletes the photo with the given id. */
public interface NoticeListener {
    void onDialogDelClick(String photoId);
}
