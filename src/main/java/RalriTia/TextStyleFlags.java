/*
 * Holds bold, italic, spacing and indent settings for text.
 */
package RalriTia;

class TextStyleFlags
{
    boolean bold;
    boolean italic;
    int spacing;

    int indent;
}
