CREATE TABLE IF NOT EXISTS currency (code VARCHAR(3) PRIMARY KEY, name VARCHAR(20));
MERGE INTO currency KEY(code) VALUES ('CNY', '人民币'), ('USD', '美元'), ('EUR', '欧元');
