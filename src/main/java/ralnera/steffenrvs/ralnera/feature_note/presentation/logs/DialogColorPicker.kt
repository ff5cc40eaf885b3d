/*
 * A Compose color-picker dialog that keeps the chosen color as an HSV triple, seeded from
 * initialColor. A saturation/value square and a hue bar each write their part back into that
 * triple, and the preview swatch and the Apply button read a color rebuilt from it. Both panels
 * repaint their gradient into a fresh Android Bitmap on every draw. Touch input reaches them
 * through a shared interaction source: drags are re-emitted as PressInteraction.Press events, and
 * a collector that is relaunched on each draw turns every press position into a marker offset and
 * a color component.
 */
package ralnera.steffenrvs.ralnera.feature_note.presentation.logs

import android.graphics.Bitmap
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicReference

import ralnera.steffenrvs.ralnera.R
import ralnera.steffenrvs.ralnera.core.toPx

import timber.log.Timber

@Composable
fun DialogColorPicker(
    showColorPicker: Boolean,
    initialColor: Color,
    onDismiss: () -> Unit,
    onResetToDefault: () -> Unit,
    onUpdateColor: (Color) -> Unit,
) {
    // When this is false nothing is composed, so the remembered HSV state is dropped and the next
    // opening re-reads initialColor.
    if (showColorPicker) {
        // colorToHSV fills hue in 0..360 and saturation and value in 0..1. The triple is computed
        // once per showing, so later changes to initialColor do not reset it.
        val hsv = remember {
            val hsvVals = FloatArray(3)
            android.graphics.Color.colorToHSV(initialColor.toArgb(), hsvVals)
            mutableStateOf(Triple(hsvVals[0], hsvVals[1], hsvVals[2]))
        }

        // Keyed on the triple, so a new color state is built whenever any component changes. Pure
        // red 0xFFFF0000 gives (0, 1, 1), and Color.hsv(0, 1, 1) is red again.
        val pickedColor =
            remember(hsv.value) {
                mutableStateOf(Color.hsv(hsv.value.first, hsv.value.second, hsv.value.third))
            }

        // The buttons only invoke callbacks; the dialog disappears only when the caller sets
        // showColorPicker to false.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                OutlinedButton(
                    onClick = onResetToDefault,
                ) {
                    Text(stringResource(R.string.reset_to_default))
                }
                Button(
                    onClick = {
                       onUpdateColor(pickedColor.value)
                    },
                ) {
                    Text(stringResource(R.string.apply))
                }
            },

            text = {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The whole triple is passed for placing the marker, and the hue separately so
                    // the square re-tints whenever the hue bar moves.
                    SatValPanel(
                        hsv.value,
                        hue = hsv.value.first,
                        setSatVal = { sat, value ->
                            hsv.value = Triple(hsv.value.first, sat, value)
                        },
                    )
                    Spacer(Modifier.height(16.dp))
                    // initialHue only seeds the marker offset inside remember, so later hue values
                    // do not move the marker by themselves.
                    HueBar(
                        initialHue = hsv.value.first,
                        setColor = {
                            hsv.value = Triple(it, hsv.value.second, hsv.value.third)
                        },
                    )
                    Spacer(Modifier.height(32.dp))
                    Box(
                        modifier =
                            Modifier
                                .size(50.dp)
                                .clip(RoundedCornerShape(15))
                                .background(pickedColor.value)
                                .border(2.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(15)),
                    )
                }
            },
        )
    }
}

@Composable
fun HueBar(
    initialHue: Float,
    setColor: (Float) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Shared by emitDragGesture, which writes presses into it, and collectForPress, which reads
    // them.
    val interactionSource = remember { MutableInteractionSource() }
    // The press collector of the last draw; each draw replaces it, so only one is running.
    val pressCollector = remember { AtomicReference<Job?>() }
    // The marker x comes from hueToPoint, which assumes the bar's fixed 300.dp width.
    val offset = remember { mutableStateOf(Offset(hueToPoint(initialHue), 0f)) }

    Canvas(
        modifier =
            Modifier
                .height(30.dp)
                .width(300.dp)
                .clip(RoundedCornerShape(15))
                .emitDragGesture(interactionSource),
    ) {
        // Captured so the press collector, which runs outside this draw pass, can clamp against
        // the bar's size.
        val drawScopeSize = size
        // A new bitmap is made on every draw, sized to the canvas in pixels; toInt drops
        // fractional pixels.
        val bitmap =
            Bitmap.createBitmap(
                this.size.width.toInt(),
                this.size.height.toInt(),
                Bitmap.Config.ARGB_8888,
            )
        val bitmapCanvas = android.graphics.Canvas(bitmap)
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val rect = RectF(0F, 0F, bitmapWidth.toFloat(), bitmapHeight.toFloat())

        // One color per pixel column. At width 900 the hue advances 0.4 degrees per column, and
        // the last column gets 359.6.
        val hueGradient = IntArray(rect.width().toInt())
        var h = 0f

        for (i in hueGradient.indices) {
            hueGradient[i] = android.graphics.Color.HSVToColor(floatArrayOf(h, 1f, 1f))
            h += 360f / rect.width().toInt()
        }

        val linePaint =
            Paint().apply {
                // A stroke width of 0 draws a hairline, so each drawLine fills exactly one pixel
                // column.
                strokeWidth = 0F
            }
        for (i in hueGradient.indices) {
            linePaint.color = hueGradient[i]
            bitmapCanvas.drawLine(i.toFloat(), 0f, i.toFloat(), rect.bottom, linePaint)
        }
        drawBitmap(bitmap, rect)

        // getAndSet returns the collector from the previous draw, which is cancelled so only the
        // newest one handles presses.
        pressCollector.getAndSet(scope.collectForPress(interactionSource) {
            // Presses are clamped to the bar so the marker cannot leave it.
            val newX =
                it.x.coerceIn(
                    0f..drawScopeSize.width,
                )

            offset.value =
                Offset(
                    newX,
                    0f,
                )

            // The hue is taken from the bitmap rectangle: on a 900-pixel bar, x = 450 gives 180.
            setColor(
                pointToHue(
                    rect,
                    newX,
                ),
            )
        })?.cancel()

        // A ring a third of the bar's height, centred vertically at the marker x.
        drawCircle(
            color = Color.White,
            radius = size.height / 3,
            center = Offset(offset.value.x, size.height / 2),
            style =
                Stroke(
                    width = 2.dp.toPx(),
                ),
        )
    }
}

/**
 * Maps 0..360 onto 0..300.dp in pixels; hue 180 lands at half of 300.dp.
 */
private fun hueToPoint(hue: Float) = hue * 300.dp.toPx() / 360f

private fun pointToHue(
    rect: RectF,
    pX: Float,
): Float {
    val width = rect.width()
    val adjustedX =
        when {
            // Points left of the rectangle map to hue 0 and points right of it to 360, so the
            // result stays in 0..360.
            pX < rect.left -> 0f
            pX > rect.right -> width
            else -> pX - rect.left
        }
    return 360f * adjustedX / width
}

@Composable
fun SatValPanel(
    initialColor: Triple<Float, Float, Float>,
    hue: Float,
    setSatVal: (Float, Float) -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()
    // The press collector of the last draw; each draw replaces it, so only one is running.
    val pressCollector = remember { AtomicReference<Job?>() }
    var sat = 0f
    var value = 0f
    // Starts at zero and is replaced on the first draw once the canvas size is known.
    val offset = remember { mutableStateOf(Offset.Zero) }
    Timber.d("OFFSET $initialColor: $offset")

    var firstUpdate by remember { mutableStateOf(true) }

    Canvas(
        Modifier
            .size(300.dp)
            .emitDragGesture(interactionSource)
            .clip(RoundedCornerShape(12.dp)),
    ) {
        val cornerRadiusPx = 12.dp.toPx()
        val satValSize = size
        // Places the marker from the saturation and value passed in, using the canvas size of this
        // draw.
        if (firstUpdate) {
            // On a 900 by 900 canvas, saturation 0.5 and value 0.25 give (450, 675).
            offset.value = satValToPoint(initialColor.second, initialColor.third, size.width, size.height)
        }

        val bitmap =
            Bitmap.createBitmap(
                this.size.width.toInt(),
                this.size.height.toInt(),
                Bitmap.Config.ARGB_8888,
            )
        val bitmapCanvas = android.graphics.Canvas(bitmap)

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        val rect = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        Timber.d("BITMAP SIZE: $bitmapWidth $bitmapHeight")

        // The fully saturated, full-value hue that becomes the top-right corner.
        val hueColor = android.graphics.Color.HSVToColor(floatArrayOf(hue, 1f, 1f))

        // Left-to-right white-to-hue is the saturation axis.
        val satShader =
            LinearGradient(
                rect.left, rect.top,
                rect.right, rect.top,
                android.graphics.Color.WHITE,
                hueColor,
                Shader.TileMode.CLAMP,
            )
        // Top-to-bottom white-to-black is the value axis.
        val valShader =
            LinearGradient(
                rect.left, rect.top,
                rect.left, rect.bottom,
                android.graphics.Color.WHITE,
                android.graphics.Color.BLACK,
                Shader.TileMode.CLAMP,
            )

        val picker =
            Paint().apply {
                // Multiplying the two gradients gives white at top left, the pure hue at top right
                // and black along the bottom.
                shader = ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY)
            }
        bitmapCanvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, picker)

        drawBitmap(bitmap, rect)

        // The same collector scheme as HueBar: each draw starts a collector and cancels the
        // previous one.
        pressCollector.getAndSet(scope.collectForPress(interactionSource) {
            val newX =
                it.x.coerceIn(
                    0f..satValSize.width,
                )
            val newY =
                it.y.coerceIn(
                    0f..satValSize.height,
                )
            val newOffset =
                Offset(
                    newX,
                    newY,
                )

            offset.value = newOffset

            // On a 900 by 900 panel, a press at (450, 225) yields saturation 0.5 and value 0.75.
            val (s, v) =
                pointToSatVal(
                    rect,
                    newOffset.x,
                    newOffset.y,
                )
            sat = s
            value = v

            setSatVal(sat, value)
        })?.cancel()

        // An outlined ring and a filled dot, both centred on the marker.
        drawCircle(
            color = Color.White,
            radius = 8.dp.toPx(),
            center = offset.value,
            style =
                Stroke(
                    width = 2.dp.toPx(),
                ),
        )

        drawCircle(
            color = Color.White,
            radius = 2.dp.toPx(),
            center = offset.value,
        )
    }
}

private fun pointToSatVal(
    rect: RectF,
    pX: Float,
    pY: Float,
): Pair<Float, Float> {
    val width = rect.width()
    val height = rect.height()

    // Positions outside the rectangle are pinned to its nearest edge.
    val adjustedX =
        when {
            pX < rect.left -> 0f
            pX > rect.right -> width
            else -> pX - rect.left
        }

    val adjustedY =
        when {
            pY < rect.top -> 0f
            pY > rect.bottom -> height
            else -> pY - rect.top
        }

    // Saturation grows to the right, while value is inverted because screen y grows downward.
    val satPoint = 1f / width * adjustedX
    val valPoint = 1f - 1f / height * adjustedY

    return satPoint to valPoint
}

/**
 * The inverse of pointToSatVal: value 1 maps to the top edge and value 0 to the bottom.
 */
private fun satValToPoint(
    sat: Float,
    value: Float,
    width: Float,
    height: Float,
) = Offset(sat * width, (1f - value) * height)

/**
 * Only Press interactions move the marker; releases and cancels are ignored. The collector runs
 * until the returned job or the receiving scope is cancelled.
 */
fun CoroutineScope.collectForPress(
    interactionSource: InteractionSource,
    setOffset: (Offset) -> Unit,
): Job =
    launch {
        // collect suspends until the job is cancelled, so the collector lives across many presses.
        interactionSource.interactions.collect { interaction ->
            (interaction as? PressInteraction.Press)?.let {
                setOffset(it.pressPosition)
            }
        }
    }

// Turns drag positions into press interactions so drags move the picker like taps do
private fun Modifier.emitDragGesture(interactionSource: MutableInteractionSource) =
    composed {
        // emit is a suspend call and the drag callback is not, so each drag step is launched in
        // this scope.
        val scope = rememberCoroutineScope()
        // The Unit key installs the gesture handler once and keeps it across recompositions.
        pointerInput(Unit) {
            detectDragGestures { change, _ ->
                scope.launch {
                    // change.position is relative to the element, the same space the collector
                    // clamps against.
                    interactionSource.emit(PressInteraction.Press(change.position))
                }
            }
        }.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { },
        )
    }

/**
 * A null source rectangle draws the whole bitmap; roundOut widens the float rectangle to
 * whole-pixel bounds, and a null paint uses default drawing.
 */
private fun DrawScope.drawBitmap(
    bitmap: Bitmap,
    rect: RectF,
) {
    drawContext.canvas.nativeCanvas.drawBitmap(
        bitmap,
        null,
        Rect().also { rect.roundOut(it) },
        null,
    )
}
