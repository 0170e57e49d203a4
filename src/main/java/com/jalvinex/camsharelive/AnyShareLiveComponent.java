package com.jalvinex.camsharelive;

/**
 * The parts that AnyShareLiveApplication.SendMessage can hand a message to.
 */
enum AnyShareLiveComponent
{
	ASL_APPLICATION, ASL_CONNECTIVITY_SERVICE, ASL_CLIENTDATAGRAM_SERVICE, ASL_WELLCOM_ACTIVITY, ASL_MAIN_ACTIVITY, ASL_MEDIAPLAY_ACTIVITY, ASL_SEARCH_ACTIVITY
}
