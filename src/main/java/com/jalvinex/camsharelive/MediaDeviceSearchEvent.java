package com.jalvinex.camsharelive;

/**
 * One search; its results are kept under it.
 */
class MediaDeviceSearchEvent
{
}
