/*
 * Holds six read-only string fields, with data-class equality, hashing and copy.
 */
package app.widget

data class CardItemDTONote(
    val sub:String,
    val place:String,
    val date:String,
    val voice:String,
    val image:String,
    val imagesCount:String,
)
