/*
 * Holds four read-only string fields, with data-class equality, hashing and copy.
 */
package app.widget

data class CardItemDTOTask(
    val isCloseDataTask:String,
    val place:String,
    val wigdetDatesTask:String,
    val iconColor:String,
)
