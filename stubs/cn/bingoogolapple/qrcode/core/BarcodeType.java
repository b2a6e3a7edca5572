// Stand-in for the BGA QR code library's barcode type choice.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {ALL}
