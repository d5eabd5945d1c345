-- The IVP archive database (PostgreSQL). Load it into an empty database:
--   psql -v ON_ERROR_STOP=1 -d ivp -f src/main/resources/ivp_schema.sql
-- The table classes read and insert columns by position, so the column order here is theirs.
-- Times are timestamps in GMT, written and read as 'CCYY-MM-DD hh:mm:ss'. Keys are the fields of
-- the records' getWhereString.

-- Forecasts. pedfsep holds one value per row (every duration but H and Q); pedcsep the same for
-- type-sources starting with 'C'.
CREATE TABLE pedfsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  validtime timestamp NOT NULL, basistime timestamp NOT NULL,
  datavalue double precision, shef_qualifier_code varchar, quality_code integer,
  revision varchar, product_id varchar, producttime timestamp, postingtime timestamp,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, validtime, basistime)
);

CREATE TABLE pedcsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  validtime timestamp NOT NULL, basistime timestamp NOT NULL,
  datavalue double precision, shef_qualifier_code varchar, quality_code integer,
  revision varchar, product_id varchar, producttime timestamp, postingtime timestamp,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, validtime, basistime)
);

-- Forecasts of duration H: one row per day from validtime, value zHH00 at hour HH, its shef
-- qualifier in qzHH00.
CREATE TABLE pehfsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  validtime timestamp NOT NULL, basistime timestamp NOT NULL,
  z0000 double precision, z0100 double precision, z0200 double precision, z0300 double precision, z0400 double precision,
  z0500 double precision, z0600 double precision, z0700 double precision,
  z0800 double precision, z0900 double precision, z1000 double precision, z1100 double precision, z1200 double precision,
  z1300 double precision, z1400 double precision, z1500 double precision,
  z1600 double precision, z1700 double precision, z1800 double precision, z1900 double precision, z2000 double precision,
  z2100 double precision, z2200 double precision, z2300 double precision,
  qz0000 varchar, qz0100 varchar, qz0200 varchar, qz0300 varchar, qz0400 varchar, qz0500 varchar, qz0600 varchar, qz0700 varchar,
  qz0800 varchar, qz0900 varchar, qz1000 varchar, qz1100 varchar, qz1200 varchar, qz1300 varchar, qz1400 varchar, qz1500 varchar,
  qz1600 varchar, qz1700 varchar, qz1800 varchar, qz1900 varchar, qz2000 varchar, qz2100 varchar, qz2200 varchar, qz2300 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, validtime, basistime)
);

-- Forecasts of duration Q (6 hours): one row per day from validtime, values at hours 0, 6, 12, 18.
CREATE TABLE peqfsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  validtime timestamp NOT NULL, basistime timestamp NOT NULL,
  z0000 double precision, z0600 double precision, z1200 double precision, z1800 double precision,
  qz0000 varchar, qz0600 varchar, qz1200 varchar, qz1800 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, validtime, basistime)
);

-- Raw observations. pedrsep holds one value per row; pecrsep one day from obstime in 96
-- quarter-hour slots zHHMM with qualifiers qzHHMM.
CREATE TABLE pedrsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  obstime timestamp NOT NULL,
  value double precision, shef_qualifier_code varchar, quality_code integer,
  revision varchar, product_id varchar, producttime timestamp, postingtime timestamp,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, obstime)
);

CREATE TABLE pecrsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  obstime timestamp NOT NULL,
  z0000 double precision, z0015 double precision, z0030 double precision, z0045 double precision, z0100 double precision,
  z0115 double precision, z0130 double precision, z0145 double precision,
  z0200 double precision, z0215 double precision, z0230 double precision, z0245 double precision, z0300 double precision,
  z0315 double precision, z0330 double precision, z0345 double precision,
  z0400 double precision, z0415 double precision, z0430 double precision, z0445 double precision, z0500 double precision,
  z0515 double precision, z0530 double precision, z0545 double precision,
  z0600 double precision, z0615 double precision, z0630 double precision, z0645 double precision, z0700 double precision,
  z0715 double precision, z0730 double precision, z0745 double precision,
  z0800 double precision, z0815 double precision, z0830 double precision, z0845 double precision, z0900 double precision,
  z0915 double precision, z0930 double precision, z0945 double precision,
  z1000 double precision, z1015 double precision, z1030 double precision, z1045 double precision, z1100 double precision,
  z1115 double precision, z1130 double precision, z1145 double precision,
  z1200 double precision, z1215 double precision, z1230 double precision, z1245 double precision, z1300 double precision,
  z1315 double precision, z1330 double precision, z1345 double precision,
  z1400 double precision, z1415 double precision, z1430 double precision, z1445 double precision, z1500 double precision,
  z1515 double precision, z1530 double precision, z1545 double precision,
  z1600 double precision, z1615 double precision, z1630 double precision, z1645 double precision, z1700 double precision,
  z1715 double precision, z1730 double precision, z1745 double precision,
  z1800 double precision, z1815 double precision, z1830 double precision, z1845 double precision, z1900 double precision,
  z1915 double precision, z1930 double precision, z1945 double precision,
  z2000 double precision, z2015 double precision, z2030 double precision, z2045 double precision, z2100 double precision,
  z2115 double precision, z2130 double precision, z2145 double precision,
  z2200 double precision, z2215 double precision, z2230 double precision, z2245 double precision, z2300 double precision,
  z2315 double precision, z2330 double precision, z2345 double precision,
  qz0000 varchar, qz0015 varchar, qz0030 varchar, qz0045 varchar, qz0100 varchar, qz0115 varchar, qz0130 varchar, qz0145 varchar,
  qz0200 varchar, qz0215 varchar, qz0230 varchar, qz0245 varchar, qz0300 varchar, qz0315 varchar, qz0330 varchar, qz0345 varchar,
  qz0400 varchar, qz0415 varchar, qz0430 varchar, qz0445 varchar, qz0500 varchar, qz0515 varchar, qz0530 varchar, qz0545 varchar,
  qz0600 varchar, qz0615 varchar, qz0630 varchar, qz0645 varchar, qz0700 varchar, qz0715 varchar, qz0730 varchar, qz0745 varchar,
  qz0800 varchar, qz0815 varchar, qz0830 varchar, qz0845 varchar, qz0900 varchar, qz0915 varchar, qz0930 varchar, qz0945 varchar,
  qz1000 varchar, qz1015 varchar, qz1030 varchar, qz1045 varchar, qz1100 varchar, qz1115 varchar, qz1130 varchar, qz1145 varchar,
  qz1200 varchar, qz1215 varchar, qz1230 varchar, qz1245 varchar, qz1300 varchar, qz1315 varchar, qz1330 varchar, qz1345 varchar,
  qz1400 varchar, qz1415 varchar, qz1430 varchar, qz1445 varchar, qz1500 varchar, qz1515 varchar, qz1530 varchar, qz1545 varchar,
  qz1600 varchar, qz1615 varchar, qz1630 varchar, qz1645 varchar, qz1700 varchar, qz1715 varchar, qz1730 varchar, qz1745 varchar,
  qz1800 varchar, qz1815 varchar, qz1830 varchar, qz1845 varchar, qz1900 varchar, qz1915 varchar, qz1930 varchar, qz1945 varchar,
  qz2000 varchar, qz2015 varchar, qz2030 varchar, qz2045 varchar, qz2100 varchar, qz2115 varchar, qz2130 varchar, qz2145 varchar,
  qz2200 varchar, qz2215 varchar, qz2230 varchar, qz2245 varchar, qz2300 varchar, qz2315 varchar, qz2330 varchar, qz2345 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, obstime)
);

-- Processed observations: pehpsep one day of hourly values, peqpsep one day of 6-hourly values,
-- pedpsep 31 daily values zDD (day DD of the month that starts at obstime).
CREATE TABLE pehpsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  obstime timestamp NOT NULL,
  z0000 double precision, z0100 double precision, z0200 double precision, z0300 double precision, z0400 double precision,
  z0500 double precision, z0600 double precision, z0700 double precision,
  z0800 double precision, z0900 double precision, z1000 double precision, z1100 double precision, z1200 double precision,
  z1300 double precision, z1400 double precision, z1500 double precision,
  z1600 double precision, z1700 double precision, z1800 double precision, z1900 double precision, z2000 double precision,
  z2100 double precision, z2200 double precision, z2300 double precision,
  qz0000 varchar, qz0100 varchar, qz0200 varchar, qz0300 varchar, qz0400 varchar, qz0500 varchar, qz0600 varchar, qz0700 varchar,
  qz0800 varchar, qz0900 varchar, qz1000 varchar, qz1100 varchar, qz1200 varchar, qz1300 varchar, qz1400 varchar, qz1500 varchar,
  qz1600 varchar, qz1700 varchar, qz1800 varchar, qz1900 varchar, qz2000 varchar, qz2100 varchar, qz2200 varchar, qz2300 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, obstime)
);

CREATE TABLE peqpsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  obstime timestamp NOT NULL,
  z0000 double precision, z0600 double precision, z1200 double precision, z1800 double precision,
  qz0000 varchar, qz0600 varchar, qz1200 varchar, qz1800 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, obstime)
);

CREATE TABLE pedpsep (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, t varchar NOT NULL, s varchar NOT NULL, e varchar NOT NULL, p varchar NOT NULL,
  obstime timestamp NOT NULL,
  z01 double precision, z02 double precision, z03 double precision, z04 double precision, z05 double precision,
  z06 double precision, z07 double precision, z08 double precision,
  z09 double precision, z10 double precision, z11 double precision, z12 double precision, z13 double precision,
  z14 double precision, z15 double precision, z16 double precision,
  z17 double precision, z18 double precision, z19 double precision, z20 double precision, z21 double precision,
  z22 double precision, z23 double precision, z24 double precision,
  z25 double precision, z26 double precision, z27 double precision, z28 double precision, z29 double precision,
  z30 double precision, z31 double precision,
  qz01 varchar, qz02 varchar, qz03 varchar, qz04 varchar, qz05 varchar, qz06 varchar, qz07 varchar, qz08 varchar,
  qz09 varchar, qz10 varchar, qz11 varchar, qz12 varchar, qz13 varchar, qz14 varchar, qz15 varchar, qz16 varchar,
  qz17 varchar, qz18 varchar, qz19 varchar, qz20 varchar, qz21 varchar, qz22 varchar, qz23 varchar, qz24 varchar,
  qz25 varchar, qz26 varchar, qz27 varchar, qz28 varchar, qz29 varchar, qz30 varchar, qz31 varchar,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, t, s, e, p, obstime)
);

-- Forecast/observation pairs. quality_code 1879048191 marks a pair built and not judged bad.
CREATE TABLE vfypairs (
  lid varchar NOT NULL, pe1 varchar NOT NULL, pe2 varchar NOT NULL, dur varchar NOT NULL,
  idur smallint NOT NULL, fcst_t varchar NOT NULL, fcst_s varchar NOT NULL,
  e varchar NOT NULL, p varchar NOT NULL,
  validtime timestamp NOT NULL, basistime timestamp NOT NULL,
  fcstvalue double precision, quality_code integer,
  obs_t varchar, obs_s varchar, obstime timestamp, obsvalue double precision,
  PRIMARY KEY (lid, pe1, pe2, dur, idur, fcst_t, fcst_s, e, p, validtime, basistime)
);

-- The locations to verify. sensor_prefs is a comma list of observed type-sources, response_time
-- SLOW, MEDIUM or FAST, active and national Y or N.
CREATE TABLE vfyruninfo (
  lid varchar NOT NULL, pe varchar NOT NULL, dur varchar NOT NULL, extremum varchar NOT NULL,
  fcst_ts varchar NOT NULL, sensor_prefs varchar, response_time varchar,
  active varchar, national varchar,
  PRIMARY KEY (lid, pe, dur, extremum, fcst_ts)
);

-- Flood criteria of a location, as stages (PE H*) and discharges (PE Q*); -999 where unknown.
CREATE TABLE floodcriteria (
  lid varchar NOT NULL PRIMARY KEY,
  action_stage double precision DEFAULT -999, flood_stage double precision DEFAULT -999,
  moderate_stage double precision DEFAULT -999, major_stage double precision DEFAULT -999,
  record_stage double precision DEFAULT -999,
  action_discharge double precision DEFAULT -999, flood_discharge double precision DEFAULT -999,
  moderate_discharge double precision DEFAULT -999, major_discharge double precision DEFAULT -999,
  record_discharge double precision DEFAULT -999
);
