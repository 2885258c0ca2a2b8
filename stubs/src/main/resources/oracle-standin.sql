-- Oracle stand-in: compatibility objects HSQLDB lacks
create function empty_clob() returns clob return cast('' as clob);

create view user_tab_columns as
	select table_name, column_name,
		case when data_type in ('NUMERIC', 'DECIMAL', 'INTEGER', 'BIGINT', 'SMALLINT', 'DOUBLE') then 'NUMBER'
			when data_type in ('DATE', 'TIMESTAMP') then 'DATE'
			else data_type end as data_type
	from information_schema.columns where table_schema = 'PUBLIC';

-- Sample: the school database
create table DEPTS (
	id NUMBER(10) not null primary key,
	name VARCHAR2(50)
);

create table STUDENTS (
	id NUMBER(10) not null primary key,
	name VARCHAR2(50),
	gender VARCHAR2(1),
	dept_id NUMBER(10),
	enroll_date DATE
);

insert into DEPTS values (1, 'MATH');
insert into DEPTS values (2, 'PHYSICS');

insert into STUDENTS values (1, 'ZHANGSAN', 'M', 1, TO_DATE('2004/09/01 00:00:00', 'YYYY/MM/DD HH24:MI:SS'));
insert into STUDENTS values (2, 'LISI', 'F', 1, TO_DATE('2004/09/01 00:00:00', 'YYYY/MM/DD HH24:MI:SS'));
insert into STUDENTS values (3, 'WANGWU', 'M', 2, TO_DATE('2005/09/01 00:00:00', 'YYYY/MM/DD HH24:MI:SS'));
insert into STUDENTS values (4, 'ZHAOLIU', 'F', 2, TO_DATE('2005/09/01 00:00:00', 'YYYY/MM/DD HH24:MI:SS'));
insert into STUDENTS values (5, 'SUNQI', 'M', 1, TO_DATE('2006/09/01 00:00:00', 'YYYY/MM/DD HH24:MI:SS'));

insert into ORReportInfo (code, name, whereClause, tableName) values ('01', '学生列表', null, 'STUDENTS');

insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('001', '01', 5, '学号', 'N', 'Students.id', 'C', null, null, null, null, null, '1', 'N');
insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('002', '01', 10, '姓名', 'C', 'Students.name', 'C', null, null, null, null, null, '1', 'N');
insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('003', '01', 15, '院系', 'C', 'Depts.name', 'C', 'DEPTS', 'STUDENTS.DEPT_ID=DEPTS.ID', null, null, 'select name from DEPTS order by id', '1', 'Y');
insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('004', '01', 20, '性别', 'C', 'Students.gender', 'C', null, null, 'M:男;F:女', null, null, '1', 'N');
insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('005', '01', 25, '入学日期', 'D', 'Students.enroll_date', 'C', null, null, null, 'yyyy/MM/dd', null, '1', 'N');
insert into ORReportColumn (colCode, reportCode, sequenceNo, friendlyName, dataType, expression, colType, additionTable, additionCondition, codeTable, format, valuesRef, visible, canDrillDown)
	values ('099', '01', 30, '人数', 'N', 'count(*)', 'A', null, null, null, null, null, '1', 'N');

-- Tables listed by tools/GenSQLForOracle
create table TbsAppVouch (
	vouchNo NUMBER(10),
	vouchDate DATE,
	memo VARCHAR2(100)
);

create table TbsDraVouch (
	vouchNo NUMBER(10),
	vouchDate DATE,
	memo VARCHAR2(100)
);

create table TbsIncVouch (
	vouchNo NUMBER(10),
	vouchDate DATE,
	memo VARCHAR2(100)
);
