/*
 * Renders one row of a lazy list of WAMessage entries as a rounded card with an app icon, the
 * sender and message text, and a delete icon. MessageItemContent holds the whole list and two
 * callbacks. The invoke extension is called once per index, looks up that message, and hands it to
 * onRowClicked when the card is tapped or to onItemDeleteClicked when the delete icon is tapped.
 */
package com.welmenix.weye.ui.screens.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welmenix.weye.R
import com.welmenix.weye.data.WAMessage
import com.welmenix.weye.ui.theme.lufgaFontFamily
import com.welmenix.weye.ui.theme.whatsappLightGreen
import com.welmenix.weye.ui.theme.whatsappMessageItemBackground
import com.welmenix.weye.ui.theme.whiteText

/**
 * The list is read on every composition, so indexes passed to invoke must match the list the lazy
 * list was sized from.
 */
class MessageItemContent(
    private val items: List<WAMessage>,
    private val onRowClicked: (WAMessage) -> Unit,
    private val onItemDeleteClicked: (WAMessage) -> Unit
) {
    /**
     * Declared as an operator extension on LazyItemScope, so it can only be called inside a lazy
     * item scope; the body does not use the scope itself.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {

        // Throws IndexOutOfBoundsException when index is outside 0 until items.size, for example
        // index 3 on a three-element list.
        val item = items[index]
        // Padding comes before clip and background, so the 8dp margin stays outside the card, with
        // none at the bottom. Clip comes before clickable, so the tap ripple follows the rounded
        // corners.
        Row(
            modifier = Modifier
                .padding(8.dp, 8.dp, 8.dp, 0.dp)
                .height(75.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(color = whatsappMessageItemBackground)
                .clickable(
                    onClick = { onRowClicked(item) }
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(id = R.drawable.ic_whatsapp_light),
                contentDescription = stringResource(id = R.string.content_description_whatsapp),
                modifier = Modifier.padding(16.dp, 12.dp, 16.dp, 12.dp)
            )

            // The fixed 200dp width leaves the trailing row whatever width remains after the icon
            // and this column.
            Column(
                modifier = Modifier
                    .width(200.dp)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // A null sender drops this line entirely, so the message text moves up to the top
                // of the column.
                item.sender?.let { sender ->
                    Text(
                        text = sender,
                        color = whiteText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = lufgaFontFamily
                    )
                }

                // A null message is omitted the same way. If both are null, the column is empty
                // but still takes its 200dp.
                item.message?.let { message ->
                    Text(
                        text = message,
                        color = whatsappLightGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = lufgaFontFamily
                    )
                }

            }

            // fillMaxWidth here fills the leftover width, and Arrangement.End pins the delete icon
            // to the card's right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp, 0.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                // The icon has its own clickable, so a tap on it is consumed here and goes to
                // onItemDeleteClicked rather than onRowClicked.
                Image(
                    painter = painterResource(id = R.drawable.ic_delete),
                    contentDescription = stringResource(id = R.string.content_description_action_delete_message),
                    modifier = Modifier
                        .clickable(
                            onClick = { onItemDeleteClicked(item) }
                        )
                )

            }


        }
    }
}
