/*
 * Exposes the spacing scale to composables; with no provider, LocalSpacing.current gives the
 * default Spacing values.
 */
@file:JvmName("SpacingKt")

package ralnera.steffenrvs.ralnera.core

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

val LocalSpacing = compositionLocalOf { Spacing() }

val MaterialTheme.spacing: Spacing
    @Composable
    get() = LocalSpacing.current
