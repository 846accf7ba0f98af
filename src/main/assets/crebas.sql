/*==============================================================*/
/* DoKeep database schema, run by DbHelper.onCreate.            */
/* Statements end with ';' at the end of a line; comment lines  */
/* are skipped, and lines are joined without a line break, so   */
/* every continuation line starts with blanks or punctuation.   */
/*==============================================================*/

/*==============================================================*/
/* Table: Item  (one note; dates are datetime('now') text)      */
/*==============================================================*/
create table Item
(
   userId               char(32)                       not null,
   itemId               integer                        not null,
   pItemId              integer,
   title                varchar(255),
   content              text,
   addDate              datetime,
   modDate              datetime,
   status               varchar(16)                    default '0',
   priority             float,
   modCnt               integer,
   constraint PK_ITEM primary key (userId, itemId)
);

/*==============================================================*/
/* Table: ItemHis  (a note's earlier versions and its changes)  */
/*==============================================================*/
create table ItemHis
(
   userId               char(32)                       not null,
   itemId               integer                        not null,
   pItemId              integer,
   status               varchar(16)                    default '0',
   priority             float,
   addDate              datetime,
   modDate              datetime,
   title                varchar(255),
   content              text,
   chgTime              datetime,
   chgCause             varchar(32),
   chgUserId            char(32),
   chgDiff              text,
   chgIncCnt            integer,
   chgDecCnt            integer
);

create index Index_his_item on ItemHis
(
   userId,
   itemId
);

/*==============================================================*/
/* Table: ItemCron  (reminders; times are epoch milliseconds)   */
/*==============================================================*/
create table ItemCron
(
   userId               char(32),
   itemId               integer,
   cronExpr             char(255),
   lastTime             long,
   nextTime             long,
   promptType           char(32),
   promptUnit           char(8),
   promptPre            integer,
   promptStatus         char(8),
   startTime            long,
   endDate              long,
   ringUrl              varchar(128),
   constraint FK_07 foreign key (userId, itemId)
      references Item (userId, itemId) on delete restrict on update restrict
);

create index Index_itemID on ItemCron
(
   userId,
   itemId
);

create index Index_nextTime on ItemCron
(
   nextTime
);

create index Index_endDate on ItemCron
(
   endDate
);

/*==============================================================*/
/* Table: Tag                                                   */
/*==============================================================*/
create table Tag
(
   tagId                varchar(30)                    not null,
   tagDesc              varchar(255),
   ord                  integer
);

/*==============================================================*/
/* Table: ItemTag  (which note carries which tag)               */
/*==============================================================*/
create table ItemTag
(
   userId               char(32),
   itemId               integer,
   tagId                varchar(30)
);

create index Index_itemTag on ItemTag
(
   userId,
   itemId
);

/*==============================================================*/
/* Table: SysPara  (settings by name, see YcPref)               */
/*==============================================================*/
create table SysPara
(
   name                 varchar(64)                    not null,
   valStr               text,
   valNum               float,
   valBool              boolean,
   constraint PK_SYSPARA primary key (name)
);
