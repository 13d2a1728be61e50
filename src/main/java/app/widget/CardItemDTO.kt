/*
 * One widget row's place, dates, category and color, all as strings.
 */
package app.widget

data class CardItemDTO(
    val place:String,
    val date:String,
    val iconCategory:String,
    val dateSmall:String,
    val iconColor:String,
)
