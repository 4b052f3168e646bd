-- Sample data of the report server stand-in's data source (H2)
CREATE TABLE categories (code VARCHAR(8) PRIMARY KEY, name VARCHAR(40));
CREATE TABLE channels (code VARCHAR(8) PRIMARY KEY, name VARCHAR(40));
CREATE TABLE cities (code VARCHAR(8) PRIMARY KEY, name VARCHAR(40));
CREATE TABLE stores (code VARCHAR(8) PRIMARY KEY, name VARCHAR(40));
CREATE TABLE sales (id INT PRIMARY KEY, region VARCHAR(2), city VARCHAR(8), category VARCHAR(8), amount DECIMAL(10, 2));
INSERT INTO categories VALUES ('BK', 'Books'), ('GM', 'Games'), ('TL', 'Tools');
INSERT INTO channels VALUES ('WEB', 'Web shop'), ('SHP', 'Shops'), ('PHN', 'Phone');
INSERT INTO cities VALUES ('PAR', 'Paris'), ('BER', 'Berlin'), ('NYC', 'New York'), ('TYO', 'Tokyo');
INSERT INTO stores VALUES ('S1', 'Central store'), ('S2', 'Harbour store');
INSERT INTO sales VALUES (1, 'EU', 'PAR', 'BK', 120.50), (2, 'EU', 'BER', 'GM', 80.00), (3, 'NA', 'NYC', 'TL', 230.25),
  (4, 'AS', 'TYO', 'BK', 99.90), (5, 'EU', 'PAR', 'TL', 45.00), (6, 'NA', 'NYC', 'GM', 60.10);
