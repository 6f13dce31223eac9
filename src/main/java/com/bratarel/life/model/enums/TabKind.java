package com.bratarel.life.model.enums;

/**
 * Order list tabs; the sign-in jump opens NeedPay, NeedShip or NeedSign.
 */
public enum TabKind {
    Processing,
    Finished,
    Canceled,
    NeedPay,
    NeedShip,
    NeedSign,
}
