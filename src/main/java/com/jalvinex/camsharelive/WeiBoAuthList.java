package com.jalvinex.camsharelive;

/**
 * The micro-blog accounts that the user has authorised; the application holds one for sharing.
 */
class WeiBoAuthList
{
}
