/*
 * Password methods; PM_EMAIL is the only value, so a switch over it has one case.
 */
package com.jalvinex.camsharelive;

enum PasswordMethod
{
	PM_EMAIL
}
