-- easyMining metadata tables (Oracle)
create table ORReportInfo (
	code VARCHAR2(10) not null primary key,
	name VARCHAR2(100),
	whereClause VARCHAR2(1000),
	tableName VARCHAR2(1000)
);

create table ORReportColumn (
	colCode VARCHAR2(10) not null,
	reportCode VARCHAR2(10) not null,
	sequenceNo NUMBER(5),
	friendlyName VARCHAR2(100),
	dataType VARCHAR2(1),
	expression VARCHAR2(1000),
	colType VARCHAR2(1),
	additionTable VARCHAR2(1000),
	additionCondition VARCHAR2(1000),
	codeTable VARCHAR2(1000),
	format VARCHAR2(50),
	decoration VARCHAR2(200),
	valuesRef VARCHAR2(1000),
	categoryId VARCHAR2(50),
	visible VARCHAR2(1),
	canDrillDown VARCHAR2(1),
	primary key (reportCode, colCode)
);

create table ORReportSheet (
	id NUMBER(10) not null primary key,
	userCode VARCHAR2(50),
	title VARCHAR2(200),
	report_definition CLOB
);
