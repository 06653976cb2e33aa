/*
 * Plain holder pairing a help entry's display title with its url.
 */
package com.landenor.mypixeleditor.help;

public class HelpItem
{
    String title;
    String url;
}
