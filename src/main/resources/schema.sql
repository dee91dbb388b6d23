-- The module's databases, tables and user, for MariaDB (standing in for MySQL).
-- Safe to load again: nothing that exists is dropped.

CREATE DATABASE IF NOT EXISTS cisp_dev DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS ebike DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS ebmkt DEFAULT CHARACTER SET utf8mb4;

-- devices (asset repository)
CREATE TABLE IF NOT EXISTS cisp_dev.dev_powersystemresource (
    id BIGINT PRIMARY KEY,
    className VARCHAR(64) NOT NULL,
    buro VARCHAR(32),
    subburo VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS cisp_dev.dev_ebikechargestation (
    id BIGINT PRIMARY KEY,
    adcode INT,
    serviceRate DOUBLE
);

CREATE TABLE IF NOT EXISTS cisp_dev.dev_ebikechargedevice (
    id BIGINT PRIMARY KEY,
    chargestationId BIGINT,
    chargedeviceNo VARCHAR(32) NOT NULL,
    chargedeviceName VARCHAR(128),
    deviceId VARCHAR(64),
    status INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cisp_dev.dev_ebikechargeplug (
    id BIGINT PRIMARY KEY,
    chargedeviceId BIGINT,
    chargeplugNo VARCHAR(32) NOT NULL,
    status INT NOT NULL DEFAULT 0
);

-- billing and cost schemes
CREATE TABLE IF NOT EXISTS ebike.ebike_billingscheme (
    schemeId VARCHAR(64) PRIMARY KEY,
    buro VARCHAR(32),
    subburo VARCHAR(32),
    schemeNo VARCHAR(32),
    schemeName VARCHAR(128),
    schemeType VARCHAR(2),
    unitPrice1 DOUBLE, unitPrice2 DOUBLE, unitPrice3 DOUBLE, unitPrice4 DOUBLE, unitPrice5 DOUBLE,
    stepCount INT,
    stepPower1 INT, stepPower2 INT, stepPower3 INT, stepPower4 INT,
    minCharge DOUBLE,
    isReturn VARCHAR(1),
    closingPeriod INT,
    maxChargeTime INT,
    schemeDetails JSON
);

CREATE TABLE IF NOT EXISTS ebike.ebike_cs_bs_rela (
    chargestationId BIGINT NOT NULL,
    schemeId VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS ebike.ebike_costscheme (
    costSchemeId VARCHAR(64) PRIMARY KEY,
    buro VARCHAR(32),
    subburo VARCHAR(32),
    costSchemeNo VARCHAR(32),
    costSchemeName VARCHAR(128),
    costUnitPrice DOUBLE
);

CREATE TABLE IF NOT EXISTS ebike.ebike_cs_cs_rela (
    chargestationId BIGINT NOT NULL,
    costSchemeId VARCHAR(64) NOT NULL
);

-- users and per-user schemes
CREATE TABLE IF NOT EXISTS ebike.ebike_chargeuser (
    chargeUserId VARCHAR(64) PRIMARY KEY,
    chargeUserNo VARCHAR(64) NOT NULL,
    chargeUserType VARCHAR(2) NOT NULL,
    chargeUserMobile VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS ebike.ebike_csbs_info (
    schemeId VARCHAR(64) NOT NULL,
    chargestationId BIGINT NOT NULL,
    csbsType VARCHAR(2),
    csbsStatus VARCHAR(2),
    csbsUsersListId VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ebike.ebike_csbs_info_userlist (
    csbsUsersListId VARCHAR(64) NOT NULL,
    csbsUserMobile VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS ebmkt.ebmkt_cmpn_rel (
    cmpn_id BIGINT NOT NULL,
    rel_id BIGINT NOT NULL
);

CREATE TABLE IF NOT EXISTS ebmkt.ebmkt_cmpn_package_partrecord (
    cmpn_id BIGINT NOT NULL,
    charge_user_id VARCHAR(64) NOT NULL,
    package_status VARCHAR(2),
    package_end DATE
);

-- charge records and logs
CREATE TABLE IF NOT EXISTS ebike.ebike_chargerecord (
    chargeRecordId VARCHAR(64) PRIMARY KEY,
    chargeplugId BIGINT, chargedeviceId BIGINT, chargestationId BIGINT,
    chargeUserId VARCHAR(64),
    chargeTime DATETIME,
    chargePayMode INT,
    chargeMoney DOUBLE, coinMoney DOUBLE,
    card_id VARCHAR(64),
    chargeTradeOrderId VARCHAR(64),
    enterUserType VARCHAR(16), enterUserId VARCHAR(64),
    sharingReceivers JSON, sharingMoneyFreezeCycle INT, serviceRate DOUBLE,
    schemeId VARCHAR(64), schemeType VARCHAR(2),
    unitPrice1 DOUBLE, unitPrice2 DOUBLE, unitPrice3 DOUBLE, unitPrice4 DOUBLE, unitPrice5 DOUBLE,
    stepCount INT, stepPower1 INT, stepPower2 INT, stepPower3 INT, stepPower4 INT,
    minCharge DOUBLE, isReturn VARCHAR(1), closingPeriod INT,
    costSchemeId VARCHAR(64), costUnitPrice DOUBLE,
    chargeOpenFlag INT, firstUnitPriceFlag INT, firstChargeAmount DOUBLE, currUnitPriceFlag INT,
    chargeAmount DOUBLE, usageAmount DOUBLE, surplusAmount DOUBLE,
    usageElecCons DOUBLE, remainElecCons DOUBLE, remainTime DOUBLE,
    updateTime DATETIME,
    schemeDetails JSON
);

CREATE TABLE IF NOT EXISTS ebike.ebike_chargerecord_his LIKE ebike.ebike_chargerecord;

CREATE TABLE IF NOT EXISTS ebike.ebike_log_chargeprepayorder (
    chargeTradeOrderId VARCHAR(64) PRIMARY KEY,
    subburo VARCHAR(32),
    chargeplugNo VARCHAR(32),
    chargeUserNo VARCHAR(64), chargeUserType VARCHAR(2),
    money DOUBLE,
    enterUserType VARCHAR(16), enterUserId VARCHAR(64),
    payFlag INT,
    paySuccTime DATETIME,
    payFailReason VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ebike.ebike_log_chargerequest (
    chargeRecordId VARCHAR(64) PRIMARY KEY,
    requestTime DATETIME,
    buro VARCHAR(32), subburo VARCHAR(32),
    chargeplugNo VARCHAR(32),
    chargeUserNo VARCHAR(64), chargeUserType VARCHAR(2),
    type VARCHAR(16),
    money DOUBLE,
    chargeTradeOrderId VARCHAR(64),
    enterUserType VARCHAR(16), enterUserId VARCHAR(64),
    responseTime DATETIME, responseStatus INT, responseMsg VARCHAR(255),
    gnrtChargeRecord BOOLEAN, gnrtFailReason VARCHAR(255),
    returnFlag VARCHAR(8), returnMoney DECIMAL(12, 2), returnTime DATETIME, returnDesc VARCHAR(255),
    returnTradeOrderId VARCHAR(64), returnSuccessTime DATETIME
);

CREATE TABLE IF NOT EXISTS ebike.ebike_log_fitconnrequest (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    requestTime DATETIME,
    orgNo VARCHAR(32), chargedeviceNo VARCHAR(32), deviceId VARCHAR(64),
    userSequence VARCHAR(64),
    responseStatus INT, responseMsg VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ebike.ebike_log_fitconndebugging (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    requestTime DATETIME,
    chargeplugNo VARCHAR(32), debugType VARCHAR(16),
    responseStatus INT, responseMsg VARCHAR(255)
);

-- realtime statistics
CREATE TABLE IF NOT EXISTS ebike.ebike_adind_realtime (
    buro VARCHAR(32), subburo VARCHAR(32), adcode VARCHAR(16),
    indCode VARCHAR(32), indValue VARCHAR(32), indName VARCHAR(64),
    updateTime DATETIME
);

CREATE TABLE IF NOT EXISTS ebike.ebike_orgind_realtime (
    buro VARCHAR(32), subburo VARCHAR(32),
    indCode VARCHAR(32), indValue VARCHAR(32), indName VARCHAR(64),
    updateTime DATETIME
);

CREATE USER IF NOT EXISTS 'ebike'@'localhost' IDENTIFIED BY 'ebike';
GRANT ALL PRIVILEGES ON ebike.* TO 'ebike'@'localhost';
GRANT ALL PRIVILEGES ON cisp_dev.* TO 'ebike'@'localhost';
GRANT ALL PRIVILEGES ON ebmkt.* TO 'ebike'@'localhost';
