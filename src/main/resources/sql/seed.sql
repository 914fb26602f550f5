-- Starting data: what the server needs to start and to let the administrator log in.
-- Run after schema.sql, one statement at a time.

-- -------------------------------------------------------------------------------------
-- Organisation root, root role, the city and its server
-- -------------------------------------------------------------------------------------

-- Root of the organisation tree: GROUPID 1 (GroupManager treats group 1 as the root),
-- layer 0, no parent. TYPE_ID 0 = company, AREA_ID 0 = province (ConstantManager).
INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, SIMPLE_NAME, TYPE_ID, AREA_ID, GROUP_NO, FOLDER_SIZE, DATUM_ADMIN, DISPATCHER, ORDERID, GROUP_LAYER, PARENTID, HASCHILD, NOTE, ISARCDEPT, PHS_ADMIN, HASSTANDBY_FUND, ISUSE, VISIABLE, LINKGROUPID, LINKORDERID) VALUES (1, '广东电信', '广东电信', 0, 0, '01', 0, 0, 0, 1, 0, 0, 0, '组织机构根节点', 0, 0, 0, 1, 0, 0, 0);

-- Root role: top-level roles have PARENTID 0.
INSERT INTO SYS_ROLE (ROLEID, NAME, LAYER, PARENTID, HASCHILD, HOMEPAGE, NOTE) VALUES (1, '系统管理员', 0, 0, 0, 0, '根角色');

-- City 1 (TodoSchema works on city_id 1). Its GROUPID is the root group, so
-- GDCityServerManager.getCityID(GroupManager.getL2Group(1)) gives 1 for users of the root group.
-- VISIBLE 0 = listed.
INSERT INTO GDCITY (ID, CH_NAME, SIM_NAME, GROUPID, VISIBLE, URL) VALUES (1, '广东', 'GD', 1, 0, 'http://localhost/');

-- The city's Domino server; menu URLs use the placeholder #oaserver#.
INSERT INTO SERVER_CONFIG (ID, GDCITY_ID, SERVER_TYPE, DOM_NAME, IP_ADDRESS) VALUES (1, 1, 'oaserver', 'localhost', '127.0.0.1');

-- -------------------------------------------------------------------------------------
-- Administrator: user name admin, password admin (lowercase hex MD5), root group, root role
-- -------------------------------------------------------------------------------------
INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, ROLEID, POSID, FULLNAME, PASSWORD, NAME, LOGINIP, ISLIMITIP, NOTE, ISUSE, CANSENDSMS, CREATEUSERID, CREATEDATE, HOMEPAGE, ORDERID, ADMINGROUPSCOPE, HASKEY, ISTIPS, HB_ID) VALUES (1, 'admin', 1, 1, 0, 'admin/GDTEL', '21232f297a57a5a743894a0e4a801fc3', '系统管理员', NULL, 0, '系统管理员', 1, 0, 0, SYSDATE, 0, 1, 0, 0, 0, 0);

-- -------------------------------------------------------------------------------------
-- Handle types: how a route (NODE_ROUTE.HANDLE_ID / HANDLE_ID2) picks its handler. 0 is the
-- default of every route; the others match the route columns that carry the handler:
-- PRO_USER/DEF_PRO_USER, PRO_GROUP, HANDLE_KEY/KEY_SHOW (a form field), DOMINO_FORMULA.
-- -------------------------------------------------------------------------------------
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (0, '无');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (1, '指定人员');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (2, '指定部门');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (3, '表单域');
INSERT INTO HANDLE_TYPE (HANDLE_ID, HANDLE_NAME) VALUES (4, 'Domino公式');

-- -------------------------------------------------------------------------------------
-- ID counters (com.torbedex.CitySequenceManager): nextID(type, city) returns ID and stores
-- ID+1; without a row it returns -1. Types: 1 user, 2 group, 3 function, 4 role, 5 log,
-- 9 position, 10 flow config, 11 flow node, 12 node route, 13 flow module, 14 holiday,
-- 15 server config (all called with the object's city, 0 by default), 17 gdind user and
-- 18 gdind group (always city 0).
-- Every city counts in its own range so that IDs of different cities never meet: city 0 from
-- 100 (IDs below are kept for seed rows), city c from c * 1000000.
-- -------------------------------------------------------------------------------------
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (1, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (2, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (3, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (4, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (5, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (9, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (10, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (11, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (12, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (13, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (14, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (15, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (17, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (18, 0, 100);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (1, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (2, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (3, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (4, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (5, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (9, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (10, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (11, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (12, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (13, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (14, 1, 1000000);
INSERT INTO CITY_SEQUENCE (IDTYPE, CITYID, ID) VALUES (15, 1, 1000000);

-- -------------------------------------------------------------------------------------
-- Menu of the workflow-configuration pages (issue 8): function 200 under the menu root 1,
-- its pages 201-205 (URLs relative to the web app root), all granted to the root role 1.
-- Nodes and routes are reached from a flow of the flow list.
-- -------------------------------------------------------------------------------------
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (200, 'Workflow configuration', '00000200', '', 0, 200, 1, 1, 1, 1, '', 'Flows, nodes, routes, modules and node rights', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (201, 'Flows', '00000201', 'flow/flows.jsp', 0, 1, 2, 200, 0, 1, '', 'Flows, their nodes and routes', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (202, 'Modules', '00000202', 'flow/modules.jsp', 0, 2, 2, 200, 0, 1, '', 'Application modules', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (203, 'User node rights', '00000203', 'flow/userNodes.jsp', 0, 3, 2, 200, 0, 1, '', 'Nodes given to a user', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (204, 'SMS subscriptions', '00000204', 'flow/userSms.jsp', 0, 4, 2, 200, 0, 1, '', 'Nodes whose work a user is told of by SMS', 0, 0, 0);
INSERT INTO SYS_FUNCTION (FUNCTIONID, NAME, NO, URL, NEWWINDOW, ORDERID, LAYER, PARENTID, HASCHILD, ISMENU, PERMITIP, NOTE, MODULE_ID, GDCITY_ID, NODE_ID) VALUES (205, 'Position node rights', '00000205', 'flow/posNodes.jsp', 0, 5, 2, 200, 0, 1, '', 'Default nodes of a position', 0, 0, 0);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 200);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 201);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 202);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 203);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 204);
INSERT INTO SYS_ROLEFUNC (ROLEID, FUNCTIONID) VALUES (1, 205);
