package com.gartetra.asw.consumer2.network.services

/** How much of the catalog tree a catalog request returns. */
enum class Mode {
    LIST, TREE
}
