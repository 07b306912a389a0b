package com.gartetra.asw.consumer2.network.model.product

enum class StockLevelStatus {
  INSTOCK, LOWSTOCK, OUTOFSTOCK
}
