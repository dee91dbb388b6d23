/*
 * Checks BillingUtil's charge-record map: money divided by unit price gives the energy, the time
 * is capped, and no money gives no map.
 */
package cn.garlenix.bizservices.ebikemgmt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.garlenix.bizservices.ebikemgmt.entity.BillingSchemeInfo;

import org.junit.jupiter.api.Test;

class BillingUtilTest {

    @Test
    void remainTimeIsCappedAt999MinutesAndNoMoneyGivesNoRecord() {
        BillingSchemeInfo bsi = new BillingSchemeInfo();
        bsi.setUnitPrice1(0.5);
        bsi.setMaxChargeTime(20);
        // 2 / 0.5 buys 4 units; a maxChargeTime of 20 would be 1200 minutes, which is over the
        // cap, so 999 is expected.
        assertEquals(999d, BillingUtil.getChargeRecordMap(bsi, 2d).get("remainTime"));
        assertEquals(4d, BillingUtil.getChargeRecordMap(bsi, 2d).get("remainElecCons"));
        // Null money yields null rather than a map filled with zeros.
        assertNull(BillingUtil.getChargeRecordMap(bsi, null));
    }
}
